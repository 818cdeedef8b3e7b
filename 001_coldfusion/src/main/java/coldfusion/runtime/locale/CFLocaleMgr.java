/*
 * Keeps one lazily created registry that resolves CF locale names and Java locale strings to
 * CFLocale objects. The constructor first fills the name table with fixed named locales. It then
 * builds a reverse map from Java Locale to those named entries, and finally adds one entry for
 * each JVM-available locale, keyed by its toString form. Both lookup methods throw
 * CFLocaleMgrException when nothing matches. The remaining methods pick a page's response locale
 * and list every known key in sorted order.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.ArrayUtil;
import coldfusion.serverless.ServerlessUtil;
import coldfusion.util.FastHashtable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

public class CFLocaleMgr
{
/**
 * Created on the first getMgr call and reused for every later call.
 */
private static CFLocaleMgr						mInstance = null;

   // Maps java.util.Locale objects to the named CF locales.
   private Map  						locale_to_CFLocale = null;

   // Maps CF locale names and java locale strings to CFLocale objects.
   private FastHashtable						cfName_to_Locale = null;

   /**
    * Fixed en_US fallback, returned by getDefaultCFLocale and used as the last resort in
    * getLocaleObj.
    */
   private CFLocale 						default_CFLocale = new CFLocaleBase("en","US");

   // Singleton
   private CFLocaleMgr()					
   {
   cfName_to_Locale = new FastHashtable();
   cfName_to_Locale.put("Dutch (Belgian)", new CFLocaleBase("nl","BE"));
   cfName_to_Locale.put("Dutch (Standard)", new CFLocaleBase("nl","NL"));
   cfName_to_Locale.put("English (Australian)", new CFLocaleBase("en","AU"));
   cfName_to_Locale.put("English (Canadian)", new CFLocaleBase("en","CA"));
   cfName_to_Locale.put("English (New Zealand)", new CFLocaleBase("en","NZ"));
   cfName_to_Locale.put("English (UK)", new CFLocaleBase("en","GB"));
   cfName_to_Locale.put("English (US)", new CFLocaleBase("en","US"));
   cfName_to_Locale.put("French (Belgian)", new CFLocaleBase("fr","BE"));
   cfName_to_Locale.put("French (Canadian)", new CFLocaleBase("fr","CA"));
   cfName_to_Locale.put("French (Standard)", new CFLocaleBase("fr","FR"));
   cfName_to_Locale.put("French (Swiss)", new CFLocaleBase("fr","CH"));
   cfName_to_Locale.put("German (Austrian)", new CFLocaleBase("de","AT"));
   cfName_to_Locale.put("German (Standard)", new CFLocaleBase("de","DE"));
   cfName_to_Locale.put("German (Swiss)", new CFLocaleBase("de","CH"));
   cfName_to_Locale.put("Italian (Standard)", new CFLocaleBase("it","IT"));
   cfName_to_Locale.put("Italian (Swiss)", new CFLocaleBase("it","CH"));
   cfName_to_Locale.put("Norwegian (Bokmal)", new CFLocaleBase("no","NO"));
   cfName_to_Locale.put("Norwegian (Nynorsk)", new CFLocaleBase("no","NO@nynorsk"));
   cfName_to_Locale.put("Portuguese (Brazilian)", new CFLocaleBase("pt","BR"));
   cfName_to_Locale.put("Portuguese (Standard)", new CFLocaleBase("pt","PT"));
   cfName_to_Locale.put("Spanish (Mexican)", new CFLocaleBase("es","MX"));
   cfName_to_Locale.put("Spanish (Modern)", new CFLocaleBase("es","ES"));
   // Spanish (Modern) and Spanish (Standard) share es/ES, so if they yield equal Java locales the
   // reverse map built below keeps only whichever one the enumeration visits last.
   cfName_to_Locale.put("Spanish (Standard)", new CFLocaleBase("es","ES"));
   cfName_to_Locale.put("Swedish", new CFLocaleBase("sv","SE"));
   cfName_to_Locale.put("Japanese", new CFLocaleBase("ja","JP","CLDR"));
   cfName_to_Locale.put("Korean", new CFLocaleBase("ko","KR"));
   cfName_to_Locale.put("Chinese (China)", new CFLocaleBase("zh","CN"));
   cfName_to_Locale.put("Chinese (Hong Kong)", new CFLocaleBase("zh","HK"));
   cfName_to_Locale.put("Chinese (Taiwan)", new CFLocaleBase("zh","TW"));

   // Built before the JVM locales are added, so it holds only the named entries above.
   locale_to_CFLocale = new HashMap();
   Enumeration e = cfName_to_Locale.elements();
   while (e.hasMoreElements())
   {
      CFLocale cflocale = (CFLocale)e.nextElement();
      Locale javalocale = cflocale.GetJavaLocaleObj();
      locale_to_CFLocale.put(javalocale, cflocale);
   }	

   Locale[] list = Locale.getAvailableLocales();
   for(int i = 0; i < list.length; i++)
   {
   Locale locale = list[i];
   String name = locale.toString();
   // Keys take the toString form, for example "fr_FR", which is what getCFLocale(Locale) checks
   // against.
   cfName_to_Locale.put(name, new CFLocaleBase(name));
   }	

   }

   /**
    * Synchronized so that concurrent first calls cannot create two managers.
    */
   public static synchronized CFLocaleMgr getMgr()
   {
      if (mInstance == null)
      {
         mInstance = new CFLocaleMgr();
      }

      return mInstance;
   }

   public final CFLocale getCFLocale(String locale_string)
      throws CFLocaleMgrException
   {

      CFLocale converter = (CFLocale)cfName_to_Locale.get(locale_string);
      
      if (converter == null)
      {
         throw new CFLocaleMgrException(locale_string);
      }

      return converter;
   }

   public final CFLocale getCFLocale(Locale locale)
      throws CFLocaleMgrException
   {

      // A named entry wins; otherwise a locale is accepted only if its toString is a registered
      // key, and a fresh CFLocaleBase is built on each such call.
      CFLocale cflocale = (CFLocale)locale_to_CFLocale.get(locale);
      
      if (cflocale == null)
      {
	if (cfName_to_Locale.containsKey(locale.toString()))
	{
      	    cflocale = new CFLocaleBase(locale);
	} else {
      	    throw new CFLocaleMgrException(locale.toString());
	}
      }

      return cflocale;
   }

   public final CFLocale getDefaultCFLocale()
   {
      return default_CFLocale;
   }

   // Returns comma-separated list of the locale list
   // for use by various tags.
   public final String getLocaleList()
   {
         Enumeration e = cfName_to_Locale.keys();
   	 List list = new ArrayList();
	 
	 while (e.hasMoreElements()) {
	   list.add(e.nextElement());
	 }
	 // String.compareTo orders by UTF-16 code units, so capitalised CF names such as "Chinese
	 // (China)" sort before lowercase Java keys such as "ar_AE".
	 Collections.sort(list, new Comparator() {
	    public int compare(Object o1, Object o2)
	       {
		 String s1 = (String) o1;
		 String s2 = (String) o2;
		 return s1.compareTo(s2);
	       }
	 });

	 return ArrayUtil.ArrayToList(list, ",");
   }

   

   public Locale getLocaleObj(PageContext pageContext ){
        
        HttpServletResponse response= (HttpServletResponse)pageContext.getResponse();
	Locale locale=null;
        // Any failure reading the response locale is swallowed, so the method falls back to the
        // JVM default and then to en_US.
        try
        {
            locale=response.getLocale();
        }
        catch(Exception e)
        {

        }

	if(locale == null)
        {
	     locale= Locale.getDefault();
	}

	if(locale == null)
	{
	     locale = getDefaultCFLocale().GetJavaLocaleObj();
	}
	
        return locale;
    }

    public boolean isResponseLocaleSet ( PageContext pageContext ){
        // In a serverless Lambda environment the method reports false without touching the
        // response.
        if(ServerlessUtil.isLambdaEnv()) {
        	return false;
        }
        HttpServletResponse response= (HttpServletResponse)pageContext.getResponse();
        if(response == null)
            return false;
        Locale locale=response.getLocale();
        if(locale == null)
            return false;

        return true;
    }

}
