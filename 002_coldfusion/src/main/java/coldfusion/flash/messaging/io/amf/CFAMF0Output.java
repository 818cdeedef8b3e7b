/*
 * Encodes outgoing values as AMF0, mapping ColdFusion runtime types (OleDateTime, Struct,
 * QueryTable, XmlNodeList, CFMLDebugger) onto AMF0 markers or Flex collection types. writeObject
 * checks scalars first, so strings, numbers, booleans, characters and dates are always written as
 * AMF0 values. When avmPlus is set, every other value goes to a CFAMF3Output behind the AMF3
 * marker. Otherwise lists, query tables, maps, structs, XML, collections, arrays and other objects
 * each get their own AMF0 form.
 */
package coldfusion.flash.messaging.io.amf;

import coldfusion.debug.CFMLDebugger;
import coldfusion.flash.messaging.io.RemotingContext;
import coldfusion.runtime.OleDateTime;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.xml.XmlNodeList;

import flex.data.adapters.ChangeObjectImpl;
import flex.messaging.io.PagedRowSet;
import flex.messaging.io.SerializationContext;
import flex.messaging.io.StatusInfoProxy;
import flex.messaging.io.amf.ASObject;
import flex.messaging.io.amf.Amf0Output;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.sql.RowSet;

import org.w3c.dom.Document;

public class CFAMF0Output extends Amf0Output {

    public CFAMF0Output( SerializationContext context ){
		super( context );
	}

    /**
     * The AMF3 writer shares this output stream and trace, so its bytes interleave directly after
     * the marker written here.
     */
    @Override
    protected void createAMF3Output() {
        avmPlusOutput = new CFAMF3Output( context );
        avmPlusOutput.setOutputStream( out );
        avmPlusOutput.setDebugTrace( trace );
    }

    @Override
    public void writeObject( Object value ) throws IOException {

        if (value == null)
		{
			writeAMFNull();
		}
		else if (value instanceof String)
		{
			writeAMFString((String) value);
		}
		else if (value instanceof Number)
		{
            // Big integers and decimals are sent as strings unless legacy mode is on, since
            // doubleValue would drop digits. For example, BigInteger 2^64 is written as
            // "18446744073709551616".
            if ( context.legacyBigNumbers || !( value instanceof BigInteger || value instanceof BigDecimal ) )
                writeAMFDouble(((Number) value).doubleValue());
            else
                writeAMFString( value.toString());
		}
		else if (value instanceof Boolean)
		{
			writeAMFBoolean((Boolean) value);
		}
        else if( value instanceof Character){
            String charText = value.toString();
            writeAMFString( charText );
        }
		else if (value instanceof Date)
		{
            // OleDateTime is tested before the plain Date overload so the CF-specific date writer
            // handles it.
            if ( value instanceof OleDateTime ){
                writeAMFDate( (OleDateTime)value );
            } else {
                writeAMFDate((Date) value);
            }
		}
		else if (value instanceof Calendar)
		{
			writeAMFDate(((Calendar) value).getTime());
		}
        else if (avmPlus)
        {
            if (avmPlusOutput == null)
                createAMF3Output();

            // write the avmplus-object marker
            out.writeByte(17);
            avmPlusOutput.writeObject(value);
        }
        else
        {
            Class cls = value.getClass();
            if (value instanceof List)
            {
                writeAMFArray((List)value);
            }
            else if (value instanceof QueryTable )
            {
                if (context.legacyCollection)
                {
                    writeCollection((Collection) TranslationUtil.translate((QueryTable) value), null);
                }
                else
                {
                    writeArrayCollection((Collection) TranslationUtil.translate((QueryTable) value), null);
                }
            }
            else if (value instanceof CFMLDebugger )
            {
                // Debugger data is translated to a Map and written as an associative array,
                // regardless of the legacyMap setting.
                writeMapAsECMAArray((Map) TranslationUtil.translate((CFMLDebugger) value));
            }
            else if (value instanceof Map && context.legacyMap && !(value instanceof ASObject))
            {
                writeMapAsECMAArray((Map) TranslationUtil.translate((Map) value));
            }
            else if (value instanceof Struct)
            {
                writeCustomObject( (Map) TranslationUtil.translate( ( Map )value ) );
            }
            else if ( value instanceof XmlNodeList )
            {
                // 15 = XML document marker
                out.write( 15 );
	            String text = documentToString( TranslationUtil.translate((XmlNodeList)value));
                if (isDebug)
                    trace.write(text);
                writeUTF(text, true ,false);
            }
            else if (value instanceof Document )
            {
                out.write( 15 );
                String text = documentToString(value);
                if (isDebug)
                    trace.write(text);
	            writeUTF(text, true ,false);
            }
            else if (value instanceof Collection){
                if (context.legacyCollection)
                {
                    writeCollection((Collection) value, null);
                }
                else
                {
                    writeArrayCollection((Collection) value, null);
                }
            }
            else if (cls.isArray()){
                Class componentType = cls.getComponentType();
                writeAMFArray(value, componentType);
            }
            else
            {
                if ( value instanceof RowSet)
                {
                    // Create a PagedRowSet that has no paging semantics.
                    value = new PagedRowSet((RowSet) value, Integer.MAX_VALUE, false);
	            }
                else if ( value instanceof Throwable){
                  // With legacyThrowable off, the Throwable is written as an ordinary custom
                  // object.
                  if (context.legacyThrowable )
                  {
		                value = new StatusInfoProxy((Throwable) value);
                  }
                }
                else if ( value instanceof ChangeObjectImpl )
                {
                    // Translate ChangeObject before writing it out.
                    value = TranslationUtil.translate(((ChangeObjectImpl) value));
                }

                writeCustomObject(value);
            }
        }
    }

    /**
     * Writes the CF date as milliseconds plus the default zone's raw offset in minutes. For
     * example, a raw offset of 3600000 ms is written as 60. Raw offset ignores daylight saving.
     */
    protected void writeAMFDate( OleDateTime oled ) throws IOException
    {
        if (isDebug)
            trace.write(oled);

        // 11 = date marker
		out.write( 11 );
        Date date = new Date(oled.getTime());
		out.writeDouble( date.getTime());
        int nCurrentTimezoneOffset = TimeZone.getDefault().getRawOffset();
        out.writeShort( nCurrentTimezoneOffset/60000 );
	}


    /**
     * The per-request cfArraysToLists flag decides the form of a List. When set, it is sent as a
     * collection (legacy or ArrayCollection). When clear, it is sent as a strict AMF0 array of its
     * elements.
     */
    protected void writeAMFArray( List list ) throws IOException
    {
        RemotingContext rContext = RemotingContext.getCurrent();
        if ( rContext.isCfArraysToLists() )
        {
            if (context.legacyCollection)
            {
                writeCollection( list, null);
            }
            else
            {
                writeArrayCollection( list, null);
            }
        }
        else
        {
            writeObjectArray(list.toArray(), null);
        }
    }

}
