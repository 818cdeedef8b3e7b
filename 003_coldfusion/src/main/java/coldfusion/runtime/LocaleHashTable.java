/*
 * Maps lower-case descriptive locale names to java.util.Locale objects, and each instance builds
 * that table in its constructor. FindMatchLocale is an exact, case-sensitive Hashtable lookup that
 * returns null for names not listed.
 */
package coldfusion.runtime;

import java.util.Hashtable;
import java.util.Locale;

public class LocaleHashTable {
    private Hashtable locale_table = null;

    public LocaleHashTable() {
        locale_table = new Hashtable();

        locale_table.put("dutch (belgian)", new Locale("nl", "BE"));
        locale_table.put("french (canadian)", new Locale("fr", "CA"));
        // Both Norwegian names map to the same language-only locale with an empty country.
        locale_table.put("norwegian (bokmal)", new Locale("no", ""));
        locale_table.put("dutch (standard)", new Locale("nl", "NL"));
        locale_table.put("french (standard)", new Locale("fr", "FR"));
        locale_table.put("norwegian (nynorsk)", new Locale("no", ""));
        locale_table.put("english (australian)", new Locale("en", "AU"));
        locale_table.put("french (swiss)", new Locale("fr", "CH"));
        locale_table.put("portuguese (brazilian)", new Locale("pt", "BR"));
        locale_table.put("english (canadian)", new Locale("en", "CA"));
        locale_table.put("german (austrian)", new Locale("de", "AT"));
        locale_table.put("portuguese (standard)", new Locale("pt", "PT"));
        locale_table.put("english (new zealand)", new Locale("en", "NZ"));
        locale_table.put("german (standard)", new Locale("de", "DE"));
        locale_table.put("spanish (mexican)", new Locale("es", "MX"));
        locale_table.put("english (uk)", new Locale("en", "GB"));
        locale_table.put("german (swiss)", new Locale("de", "CH"));
        // "spanish (modern)" and "spanish (standard)" both yield es_ES.
        locale_table.put("spanish (modern)", new Locale("es", "ES"));
        locale_table.put("english (us)", new Locale("en", "US"));
        locale_table.put("italian (standard)", new Locale("it", "IT"));
        locale_table.put("spanish (standard)", new Locale("es", "ES"));
        locale_table.put("french (belgian)", new Locale("fr", "BE"));
        locale_table.put("italian (swiss)", new Locale("it", "CH"));
        locale_table.put("swedish", new Locale("sv", "SE"));
    }

    /**
     * Returns null for any spelling or case not in the table; Hashtable.get rejects a null
     * argument with NullPointerException.
     */
    public final Locale FindMatchLocale(String locale_string) {
        return (Locale) locale_table.get(locale_string);
    }
}
