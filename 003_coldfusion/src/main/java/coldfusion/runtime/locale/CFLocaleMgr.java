/*
 * Maps locale names to CFLocale objects through one shared instance that getMgr creates on first
 * use. The constructor fills a name table with fixed display names such as "English (UK)", then
 * builds a reverse table from Java Locale to CFLocale out of those entries, and finally adds the
 * toString form of every locale the JVM reports to the name table. The getCFLocale overloads
 * resolve either a name or a Locale against these tables and throw CFLocaleMgrException when
 * nothing matches. getLocaleList returns every name key, sorted and comma-joined. Both tables are
 * written only in the constructor.
 */
package coldfusion.runtime.locale;

import coldfusion.runtime.Array;
import coldfusion.util.FastHashtable;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class CFLocaleMgr
{
   /**
    * Created on the first getMgr call, under that method's lock.
    */
   private static CFLocaleMgr mInstance = null ;

   /**
    * Java Locale to CFLocale, holding only the fixed display-name entries.
    */
   private Hashtable               locale_to_CFLocale = null ;
   /**
    * Name to CFLocale, keyed by the display names below and by Locale.toString strings from
    * getAvailableLocales.
    */
   private FastHashtable           cfName_to_Locale = null ;
   private CFLocale                default_CFLocale ;

   private CFLocaleMgr ()
   {
      default_CFLocale = new CFLocaleBase ("en", "US") ;
      cfName_to_Locale = new FastHashtable() ;

      cfName_to_Locale.put ("Dutch (Belgian)" , new CFLocaleBase ("nl", "BE")) ;
      cfName_to_Locale.put ("Dutch (Standard)" , new CFLocaleBase ("nl", "NL")) ;
      cfName_to_Locale.put ("English (Australian)" , new CFLocaleBase ("en", "AU")) ;
      cfName_to_Locale.put ("English (Canadian)" , new CFLocaleBase ("en", "CA")) ;
      cfName_to_Locale.put ("English (New Zealand)" , new CFLocaleBase ("en", "NZ")) ;
      cfName_to_Locale.put ("English (UK)" , new CFLocaleBase ("en", "GB")) ;
      cfName_to_Locale.put ("English (US)" , new CFLocaleBase ("en", "US")) ;
      cfName_to_Locale.put ("French (Belgian)" , new CFLocaleBase ("fr", "BE")) ;
      cfName_to_Locale.put ("French (Canadian)" , new CFLocaleBase ("fr", "CA")) ;
      cfName_to_Locale.put ("French (Standard)" , new CFLocaleBase ("fr", "FR")) ;
      cfName_to_Locale.put ("French (Swiss)" , new CFLocaleBase ("fr", "CH")) ;
      cfName_to_Locale.put ("German (Austrian)" , new CFLocaleBase ("de", "AT")) ;
      cfName_to_Locale.put ("German (Standard)" , new CFLocaleBase ("de", "DE")) ;
      cfName_to_Locale.put ("German (Swiss)" , new CFLocaleBase ("de", "CH")) ;
      cfName_to_Locale.put ("Italian (Standard)" , new CFLocaleBase ("it", "IT")) ;
      cfName_to_Locale.put ("Italian (Swiss)" , new CFLocaleBase ("it", "CH")) ;
      cfName_to_Locale.put ("Norwegian (Bokmal)" , new CFLocaleBase ("no", "NO")) ;
      cfName_to_Locale.put ("Norwegian (Nynorsk)" , new CFLocaleBase ("no", "NO@nynorsk")) ;
      cfName_to_Locale.put ("Portuguese (Brazilian)" , new CFLocaleBase ("pt", "BR")) ;
      cfName_to_Locale.put ("Portuguese (Standard)" , new CFLocaleBase ("pt", "PT")) ;
      cfName_to_Locale.put ("Spanish (Mexican)" , new CFLocaleBase ("es", "MX")) ;
      cfName_to_Locale.put ("Spanish (Modern)" , new CFLocaleBase ("es", "ES")) ;
      cfName_to_Locale.put ("Spanish (Standard)" , new CFLocaleBase ("es", "ES")) ;
      cfName_to_Locale.put ("Swedish" , new CFLocaleBase ("sv", "SE")) ;
      cfName_to_Locale.put ("Japanese" , new CFLocaleBase ("ja", "JP")) ;
      cfName_to_Locale.put ("Korean" , new CFLocaleBase ("ko", "KR")) ;
      cfName_to_Locale.put ("Chinese (China)" , new CFLocaleBase ("zh", "CN")) ;
      cfName_to_Locale.put ("Chinese (Hong Kong)" , new CFLocaleBase ("zh", "HK")) ;
      cfName_to_Locale.put ("Chinese (Taiwan)" , new CFLocaleBase ("zh", "TW")) ;

      // Built at this point so that it covers only the display-name entries; the loop that follows
      // adds JVM locale names to cfName_to_Locale but not to this table.
      locale_to_CFLocale = new Hashtable () ;
      Enumeration e = cfName_to_Locale.elements() ;
      while ( e.hasMoreElements() )
      {
         CFLocale cflocale = (CFLocale)e.nextElement() ;
         Locale javalocale = cflocale.GetJavaLocaleObj() ;
         locale_to_CFLocale.put ( javalocale , cflocale ) ;
      }

      // Every JVM locale becomes reachable by its toString form, with a CFLocaleBase built from
      // that same string.
      Locale list[] = Locale.getAvailableLocales() ;
      for ( int i=0 ; i < list.length ; i++ )
      {
         Locale locale = list[i] ;
         String name = locale.toString() ;
         cfName_to_Locale.put ( name , new CFLocaleBase(name)) ;
      }
   }

   /**
    * Synchronized so that concurrent first calls build only one instance; later calls return that
    * same instance.
    */
   public static synchronized CFLocaleMgr getMgr ()
   {
      if ( mInstance == null )
         mInstance = new CFLocaleMgr () ;
      return mInstance ;
   }

   /**
    * Accepts a display name or a Locale.toString string; a missing key becomes a
    * CFLocaleMgrException carrying the requested string.
    */
   public final CFLocale getCFLocale(String locale_string) throws CFLocaleMgrException
   {
      CFLocale converter = (CFLocale)cfName_to_Locale.get(locale_string) ;
      if ( converter == null )
         throw new CFLocaleMgrException (locale_string) ;
      return converter ;
   }

   /**
    * Tries the reverse table first. A Locale outside it is accepted only if its toString form is a
    * name key, and then a new CFLocaleBase is built on each call rather than cached.
    */
   public final CFLocale getCFLocale(Locale locale) throws CFLocaleMgrException
   {
      CFLocale cflocale = (CFLocale)locale_to_CFLocale.get ( locale ) ;
      if ( cflocale == null )
      {
         if ( cfName_to_Locale.containsKey(locale.toString()) )
            cflocale = new CFLocaleBase (locale) ;
         else
            throw new CFLocaleMgrException (locale.toString()) ;
      }
      return cflocale ;
   }

   /**
    * A separate en/US object from the constructor, distinct from the "English (US)" table entry.
    */
   public final CFLocale getDefaultCFLocale()
   {
      return default_CFLocale ;
   }

   /**
    * Sorts the keys as text in ascending order through Array.ArraySort, then joins them with
    * commas; the result includes both display names and JVM locale strings.
    */
   public final String getLocaleList()
   {
      Enumeration e = cfName_to_Locale.keys() ;
      List list = new ArrayList();
      while ( e.hasMoreElements() )
         list.add ( e.nextElement() ) ;
      Array.ArraySort ( list, "text", "asc" );
      return Array.ArrayToList ( list, "," );
   }
}
