/*
 * Exposes one COM object's properties and methods to Java by forwarding each accessor to a single
 * proxy, which is created in the constructor and kept in one field. An instance is built in one of
 * three ways: from an existing dispatch object, from the running active object that matches the
 * class ID, or by binding a moniker name. The accessors pass their arguments and results through
 * unchanged. Most of them catch AutomationException, and sometimes NoSuchFieldException, refresh
 * its stack trace, and rethrow it. equals and hashCode are based on the proxy. Callers use the
 * accessors and then call release to hand the proxy to the COM cleaner.
 */
package coldfusion.crystal10;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.beans.Beans;
import java.io.IOException;

/**
 * <p>Wrapper for the BlobFieldObject COM class; every call is delegated to an
 * {@link IBlobFieldObjectProxy}.</p>
 */

public class BlobFieldObject
	implements RemoteObjRef, IBlobFieldObject
{
	/**
	 * Returns a constant string and never touches the proxy, so it gives the same answer whether
	 * or not release has run.
	 */
	protected String getJintegraVersion()
     {
       return "2.2";
     }



    //
    // The class ID
    //
    private static final String CLSID = "f4d9ad6a-26dd-4e4a-bd83-2959a47d75ac";

    /**
     * The only state in this class, assigned once in the constructor. Every accessor, equals,
     * hashCode and release reads this one object, so replacing it would redirect all of them
     * together.
     */
    private IBlobFieldObjectProxy d_IBlobFieldObjectProxy = null;

    /**
     * Returns the same object as getJintegraDispatch. The proxy must implement both
     * IBlobFieldObject and Dispatch, because it is returned under each type.
     */
    public IBlobFieldObject getAsIBlobFieldObject ()
    {
        return d_IBlobFieldObjectProxy;
    }

     public boolean equals(Object o)
    {
    // At design time, as reported by java.beans.Beans, equality falls back to Object identity.
    // Otherwise the proxy itself is compared with o, so the result depends on how the proxy's own
    // equals treats the object passed in. A null proxy yields false.
    return (Beans.isDesignTime()? super.equals(o) :(getJintegraDispatch() == null ? false : getJintegraDispatch().equals(o)));
    }


    /**
     * Uses the proxy's hash, or 0 when the proxy is null. Unlike equals, this does not consult the
     * design-time flag.
     */
    public int hashCode() { return (getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode()); }

    /**
     * Looks up the running object registered under this class's CLSID and wraps the returned
     * dispatch. Any failure in the lookup surfaces as AutomationException or IOException before a
     * wrapper exists.
     */
    public static BlobFieldObject getActiveObject()
        throws AutomationException, IOException
    {
        return new BlobFieldObject(Dispatch.getActiveObject(CLSID));
    }

    /**
     * The moniker string goes to Dispatch without any check here. Resolving it, and failing on an
     * unknown name, is left to the library, which reports through the declared exceptions.
     */
    public static BlobFieldObject bindUsingMoniker(String monikerName)
        throws AutomationException, IOException
    {
        return new BlobFieldObject(Dispatch.bindUsingMoniker(monikerName));
    }


    /**
     * Gives the library the dispatch that backs this wrapper. It is the same proxy used by every
     * forwarding method.
     */
    public Dispatch getJintegraDispatch()
    {
        return d_IBlobFieldObjectProxy;
    }

    /**
     * Wraps whatever dispatch object is given in a new proxy. If the proxy constructor throws
     * IOException, no wrapper is created, so a constructed instance always has its proxy field
     * set.
     */
    public BlobFieldObject(Object jintegraDispatch)
            throws IOException
    {
        this.d_IBlobFieldObjectProxy = new IBlobFieldObjectProxy(jintegraDispatch);

    }

    /**
     * Hands the proxy to the COM cleaner. The field is not cleared afterwards, so
     * getJintegraDispatch and hashCode still return values based on it. What accessor calls do
     * after release depends on the proxy and the library.
     */
    public void release()
    {
        Cleaner.release(d_IBlobFieldObjectProxy);
    }

	/* (non-Javadoc)
	 * @see coldfusion.crystal10.IBlobFieldObject#getPropertyByName(java.lang.String)
	 */
	public Object getPropertyByName(String strName)
			throws NoSuchFieldException, IOException, AutomationException
	{
		// Only AutomationException and NoSuchFieldException are caught. IOException from the proxy
		// passes through with its original stack trace.
		try {

            return d_IBlobFieldObjectProxy.getPropertyByName(strName);

        } catch (AutomationException e) {
            // fillInStackTrace replaces the recorded trace with the current one, so the rethrown
            // exception shows this wrapper method as its origin rather than the proxy frames. The
            // exception object and its message are unchanged.
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
 	}

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getPropertyByName(java.lang.String, java.lang.Object)
    */
   public Object getPropertyByName(String strName, Object vParameters)
           throws NoSuchFieldException, IOException, AutomationException
   {
      try {

            // Same lookup as the one-argument overload, with the extra parameter object forwarded
            // as is. Any conversion of vParameters happens in the proxy.
            return d_IBlobFieldObjectProxy.getPropertyByName(strName, vParameters);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
      }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#invokeMethodByName(java.lang.String, java.lang.Object[])
    */
   public Object invokeMethodByName(String strName, Object[] pParels)
           throws NoSuchMethodException, IOException, AutomationException
   {

       // Unlike the other forwarding methods there is no try block here. NoSuchMethodException,
       // AutomationException and IOException reach the caller with the traces recorded where they
       // were thrown. The argument array is handed over directly, not copied.
       return d_IBlobFieldObjectProxy.invokeMethodByName(strName, pParels);

   }

   /* (non-Javadoc)
	 * @see coldfusion.crystal10.IBlobFieldObject#getName()
	 */
	public String getName()
			throws IOException, AutomationException
	{
		try {

            // A single catch clause for AutomationException, because this call declares only
            // IOException and AutomationException. The same shape repeats in every named property
            // accessor below.
            return d_IBlobFieldObjectProxy.getName();

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
 	}

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#setName(java.lang.String)
   */
  public void setName(String strNamePpname)
          throws IOException, AutomationException
  {
     try {

            // The new name is not validated or trimmed in Java. A null or empty string is passed
            // to the proxy, and any rejection comes back as AutomationException.
            d_IBlobFieldObjectProxy.setName(strNamePpname);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }

     }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getKind()
    */
   public int getKind()
           throws IOException, AutomationException
   {
      try {

             // This class has getKind but no matching setKind, so the value can only be read
             // through this wrapper.
             return d_IBlobFieldObjectProxy.getKind();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getLeft()
    */
   public int getLeft()
           throws IOException, AutomationException
   {
      try {

             // Left, Top, Width and Height each form a getter and setter pair that carry a raw
             // int. This wrapper applies no units, bounds or sign checks.
             return d_IBlobFieldObjectProxy.getLeft();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setLeft(int)
    */
   public void setLeft(int pLeft)
           throws IOException, AutomationException
   {
      try {

            // Forwards the new left value unchanged. A negative or out-of-range number reaches the
            // COM side, which alone decides whether to reject it.
            d_IBlobFieldObjectProxy.setLeft(pLeft);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getTop()
    */
   public int getTop()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getTop();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setTop(int)
    */
   public void setTop(int pTop)
           throws IOException, AutomationException
   {
      try {

            // The setters are independent calls to the proxy. Setting Top and then Height is two
            // separate round trips, and a failure in the second leaves the first applied.
            d_IBlobFieldObjectProxy.setTop(pTop);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getWidth()
    */
   public int getWidth()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getWidth();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setWidth(int)
    */
   public void setWidth(int pWidth)
           throws IOException, AutomationException
   {
      try {

            // As with the other setters, nothing is cached locally, so a following getWidth asks
            // the proxy again rather than echoing this argument.
            d_IBlobFieldObjectProxy.setWidth(pWidth);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getHeight()
    */
   public int getHeight()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getHeight();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setHeight(int)
    */
   public void setHeight(int pHeight)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setHeight(pHeight);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getLeftLineStyle()
    */
   public int getLeftLineStyle()
           throws IOException, AutomationException
   {
      try {

             // The four line-style properties pass plain ints. Which numbers are valid styles is
             // not defined in this class, so callers must use values the COM object accepts.
             return d_IBlobFieldObjectProxy.getLeftLineStyle();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setLeftLineStyle(int)
    */
   public void setLeftLineStyle(int pLeftLineStyle)
           throws IOException, AutomationException
   {
      try {

            // The int is forwarded as given. An invalid style surfaces only as AutomationException
            // from the proxy.
            d_IBlobFieldObjectProxy.setLeftLineStyle(pLeftLineStyle);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getRightLineStyle()
    */
   public int getRightLineStyle()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getRightLineStyle();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setRightLineStyle(int)
    */
   public void setRightLineStyle(int pRightLineStyle)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setRightLineStyle(pRightLineStyle);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getTopLineStyle()
    */
   public int getTopLineStyle()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getTopLineStyle();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setTopLineStyle(int)
    */
   public void setTopLineStyle(int pTopLineStyle)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setTopLineStyle(pTopLineStyle);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getBottomLineStyle()
    */
   public int getBottomLineStyle()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getBottomLineStyle();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setBottomLineStyle(int)
    */
   public void setBottomLineStyle(int pBottomLineStyle)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setBottomLineStyle(pBottomLineStyle);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#isHasDropShadow()
    */
   public boolean isHasDropShadow()
           throws IOException, AutomationException
   {
      try {

             // The boolean goes straight through the proxy. No default or conversion is applied in
             // Java.
             return d_IBlobFieldObjectProxy.isHasDropShadow();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setHasDropShadow(boolean)
    */
   public void setHasDropShadow(boolean pBool)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setHasDropShadow(pBool);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getBackColor()
    */
   public int getBackColor()
           throws IOException, AutomationException
   {
      try {

             // Colors travel as a single int in each direction. This wrapper neither splits nor
             // builds color components, so the packing is whatever the proxy uses.
             return d_IBlobFieldObjectProxy.getBackColor();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setBackColor(int)
    */
   public void setBackColor(int pBackColor)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setBackColor(pBackColor);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getBorderColor()
    */
   public int getBorderColor()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getBorderColor();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setBorderColor(int)
    */
   public void setBorderColor(int pBorderColor)
           throws IOException, AutomationException
   {
      try {

            // The border color int is passed unchanged, under the same encoding as getBorderColor
            // returns.
            d_IBlobFieldObjectProxy.setBorderColor(pBorderColor);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getParent()
    */
   public ISection getParent()
           throws IOException, AutomationException
   {
      try {

             // Returns the ISection object exactly as the proxy produced it. This wrapper neither
             // wraps nor releases it, so its lifetime is separate from release on this object.
             return d_IBlobFieldObjectProxy.getParent();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#isSuppress()
   */
  public boolean isSuppress()
          throws IOException, AutomationException
  {
     try {

            // Read-only forwarding with the same rethrow pattern. Whether suppression is also
            // affected by a condition formula is decided on the COM side, not here.
            return d_IBlobFieldObjectProxy.isSuppress();

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
  }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#setSuppress(boolean)
   */
  public void setSuppress(boolean pBool)
          throws IOException, AutomationException
  {
     try {

           // The flag is forwarded as given, and the wrapper keeps no copy of it.
           d_IBlobFieldObjectProxy.setSuppress(pBool);

       } catch (AutomationException e) {
           e.fillInStackTrace();
           throw e;
       }

    }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#isCloseAtPageBreak()
    */
   public boolean isCloseAtPageBreak()
           throws IOException, AutomationException
   {
      try {

             // Reads the flag straight from the proxy on every call. There is no local cache to
             // invalidate after setCloseAtPageBreak.
             return d_IBlobFieldObjectProxy.isCloseAtPageBreak();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setCloseAtPageBreak(boolean)
    */
   public void setCloseAtPageBreak(boolean pBool)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setCloseAtPageBreak(pBool);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#isKeepTogether()
    */
   public boolean isKeepTogether()
           throws IOException, AutomationException
   {
      try {

             // Same forwarding pattern as the other boolean properties; the result comes straight
             // from the proxy.
             return d_IBlobFieldObjectProxy.isKeepTogether();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setKeepTogether(boolean)
    */
   public void setKeepTogether(boolean pBool)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setKeepTogether(pBool);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getLeftCropping()
    */
   public int getLeftCropping()
           throws IOException, AutomationException
   {
      try {

             // The four cropping properties are independent ints. Nothing here checks that left
             // plus right cropping fits inside the width, so combined limits are enforced, if at
             // all, by the COM side.
             return d_IBlobFieldObjectProxy.getLeftCropping();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setLeftCropping(int)
    */
   public void setLeftCropping(int pLeftCropping)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setLeftCropping(pLeftCropping);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getRightCropping()
    */
   public int getRightCropping()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getRightCropping();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setRightCropping(int)
    */
   public void setRightCropping(int pRightCropping)
           throws IOException, AutomationException
   {
      try {

            // Forwarded unchanged like the other cropping setters, so zero or negative values pass
            // through.
            d_IBlobFieldObjectProxy.setRightCropping(pRightCropping);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getTopCropping()
    */
   public int getTopCropping()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getTopCropping();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setTopCropping(int)
    */
   public void setTopCropping(int pTopCropping)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setTopCropping(pTopCropping);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getBottomCropping()
    */
   public int getBottomCropping()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getBottomCropping();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setBottomCropping(int)
    */
   public void setBottomCropping(int pBottomCropping)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setBottomCropping(pBottomCropping);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getXScaling()
    */
   public double getXScaling()
           throws IOException, AutomationException
   {
      try {

             // Scaling is the only double-valued property pair here. The value passes through
             // without rounding, so NaN or infinity reach the proxy unfiltered.
             return d_IBlobFieldObjectProxy.getXScaling();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setXScaling(double)
    */
   public void setXScaling(double pXScaling)
           throws IOException, AutomationException
   {
      try {

            d_IBlobFieldObjectProxy.setXScaling(pXScaling);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getYScaling()
    */
   public double getYScaling()
           throws IOException, AutomationException
   {
      try {

             return d_IBlobFieldObjectProxy.getYScaling();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#setYScaling(double)
    */
   public void setYScaling(double pYScaling)
           throws IOException, AutomationException
   {
      try {

            // Independent from setXScaling: changing one scale factor does not adjust the other in
            // this wrapper.
            d_IBlobFieldObjectProxy.setYScaling(pYScaling);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
   }

   /* (non-Javadoc)
    * @see coldfusion.crystal10.IBlobFieldObject#getField()
    */
   public IDatabaseFieldDefinition getField()
           throws IOException, AutomationException
   {
      try {

             // Returns the IDatabaseFieldDefinition object from the proxy as is. There is no
             // setter for it in this class.
             return d_IBlobFieldObjectProxy.getField();

         } catch (AutomationException e) {
             e.fillInStackTrace();
             throw e;
         }
   }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#getConditionFormula(java.lang.Object)
   */
  public String getConditionFormula(Object formulaType)
          throws IOException, AutomationException
  {
     try {

            // formulaType is an untyped Object forwarded unchanged. Matching it to a formula kind,
            // and failing on an unknown one, happens in the proxy or the COM object.
            return d_IBlobFieldObjectProxy.getConditionFormula(formulaType);

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
  }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#setConditionFormula(java.lang.Object, java.lang.String)
   */
  public void setConditionFormula(Object formulaType, String pVal)
          throws IOException, AutomationException
  {
     try {

           // Both the formula kind and the formula text go through without parsing. A syntax
           // problem in pVal can only come back as AutomationException.
           d_IBlobFieldObjectProxy.setConditionFormula(formulaType, pVal);

       } catch (AutomationException e) {
           e.fillInStackTrace();
           throw e;
       }
 }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#getCssClass()
   */
  public String getCssClass()
          throws IOException, AutomationException
  {
     try {

            // Returns the CSS class string exactly as the proxy reports it, with no trimming or
            // null substitution.
            return d_IBlobFieldObjectProxy.getCssClass();

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
  }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#setCssClass(java.lang.String)
   */
  public void setCssClass(String ppCssClass)
          throws IOException, AutomationException
  {
     try {

           d_IBlobFieldObjectProxy.setCssClass(ppCssClass);

       } catch (AutomationException e) {
           e.fillInStackTrace();
           throw e;
       }
 }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#getHyperlinkType()
   */
  public int getHyperlinkType()
          throws IOException, AutomationException
  {
     try {

            // The link type is a raw int. The mapping between numbers and link kinds is not
            // defined in this class.
            return d_IBlobFieldObjectProxy.getHyperlinkType();

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
  }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#setHyperlinkType(int)
   */
  public void setHyperlinkType(int pType)
          throws IOException, AutomationException
  {
     try {

           // Forwarded as given. Pairing a type with suitable text from setHyperlinkText is left
           // to the caller and the COM side.
           d_IBlobFieldObjectProxy.setHyperlinkType(pType);

       } catch (AutomationException e) {
           e.fillInStackTrace();
           throw e;
       }
 }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#getHyperlinkText()
   */
  public String getHyperlinkText()
          throws IOException, AutomationException
  {
     try {

            // Reads the link text through the proxy each time, with the same AutomationException
            // rethrow as the other accessors.
            return d_IBlobFieldObjectProxy.getHyperlinkText();

        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
  }

  /* (non-Javadoc)
   * @see coldfusion.crystal10.IBlobFieldObject#setHyperlinkText(java.lang.String)
   */
  public void setHyperlinkText(String pText)
          throws IOException, AutomationException
  {
     try {

           // The text is passed unchanged, so null or empty strings reach the proxy. This is the
           // last forwarding method and follows the same catch-refresh-rethrow shape as the rest.
           d_IBlobFieldObjectProxy.setHyperlinkText(pText);

       } catch (AutomationException e) {
           e.fillInStackTrace();
           throw e;
       }

   }
}
