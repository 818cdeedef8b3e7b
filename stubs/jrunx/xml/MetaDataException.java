// Stand-in for jrunx.xml.MetaDataException of the maker's app server, served by no
// registry: the error of reading or writing an XML settings file. Only the members the program uses.
package jrunx.xml;

public class MetaDataException extends Exception {

    public MetaDataException(String message, Throwable cause) {
        super(message, cause);
    }
}
