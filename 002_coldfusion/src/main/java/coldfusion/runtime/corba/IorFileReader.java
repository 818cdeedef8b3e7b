package coldfusion.runtime.corba;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * Reads a stringified object reference ("IOR:...") from a file. toString() gives the reference
 * with the surrounding white space and line breaks removed.
 */
public class IorFileReader {

    private final String ior;

    public IorFileReader(String filename) throws FileNotFoundException {
        StringBuffer buf = new StringBuffer();
        BufferedReader in = new BufferedReader(new FileReader(filename));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                // Each line is trimmed and joined with no separator, so a reference split over
                // several lines is rebuilt whole. An empty file gives an empty string.
                buf.append(line.trim());
            }
        } catch (IOException e) {
            // Read errors surface as CorbaException, while a missing file still throws
            // FileNotFoundException from the constructor.
            throw new CorbaException(e);
        } finally {
            // A failed close is ignored, because the reference has already been read.
            try { in.close(); } catch (IOException e) { }
        }
        ior = buf.toString();
    }

    public String toString() {
        return ior;
    }
}
