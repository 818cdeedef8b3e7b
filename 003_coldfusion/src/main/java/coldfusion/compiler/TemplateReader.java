/*
 * Opens a template stream, tells from its leading bytes what kind of input it is, and leaves the
 * superclass fields in and reader pointing at decoded text. Encrypted templates are decrypted and
 * report templates are run through ReportDecoder. Compiled class files are only flagged through
 * isClasses, and no reader is created for them. For text input, a byte-order mark fixes the
 * encoding for good; otherwise the platform default is used, and the stream is marked so
 * resetEncoding can rewind once and re-read it with another charset.
 */
package coldfusion.compiler;

import coldfusion.Acme.Crypto.DesCipher;
import coldfusion.util.BOMReader;
import coldfusion.util.ReportDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TemplateReader extends BOMReader {
    /* Templates may enforce one of the following headers, which define
        how to decode the rest of the file: */
    private static final byte[] ID_HEADER   = toBytes("Allaire Cold Fusion Template\nHeader Size: ");
    /**
     * ID_HEADER is a prefix of this header, so the constructor must test NEW_HEADER first;
     * otherwise newer files would be taken for the older format.
     */
    private static final byte[] NEW_HEADER  = toBytes("Allaire Cold Fusion Template\nHeader Size: New Version");
    private static final byte[] CFR_HEADER  = toBytes("ColdFusion Report Template");
    /**
     * These are the standard magic bytes that start every Java class file.
     */
    private static final byte[] CAFEBABE    = { (byte)0xCA,(byte)0xFE,(byte)0xBA,(byte)0xBE };
    
    private static final int BUFSIZE        = 8192;
    
    private boolean isClasses = false;
    private boolean isReport  = false;
    
    public TemplateReader( InputStream istr ) throws IOException {
        this( new BufferedInputStream(istr,BUFSIZE) );
    }
    
    public TemplateReader( BufferedInputStream istr ) throws IOException {
        
        // Newer encrypted files carry a 16-byte hash before the ciphertext, and their text header
        // sits inside the encrypted part, so the header is stripped after decrypting. Older files
        // have a plain header, which is stripped before decrypting.
        if( startsWith(istr,NEW_HEADER) ){
            checkHash( istr );
            istr = decrypt(istr);
            removeHeader( istr );
        } else if( startsWith(istr,ID_HEADER) ){
            removeHeader( istr );
            istr = decrypt(istr);
        } else if( startsWith(istr,CAFEBABE) ) {
            isClasses = true;
            // The stream is rewound so the caller can read the class bytes from the start; in and
            // reader stay unset on this path.
            istr.reset(); // beginning
            return;
        } else if( startsWith(istr,CFR_HEADER) ){
            removeHeader( istr );
            istr = getReport( istr );
            isReport = true;
        }
                
        String encoding = getBOMEncoding(istr);
        
        if( encoding != null ){
            reader = new InputStreamReader(istr,encoding);
            explicitEncodingSet = true;
        } else {
            reader = new InputStreamReader(istr);
            // Only about BUFSIZE bytes after this mark can be rewound, so resetEncoding has to
            // come before much is read.
            istr.mark(BUFSIZE); // lets resetEncoding rewind the stream
        }
        
        this.in = istr;
    }
    
    private void checkHash( InputStream istr ) throws IOException {
        // The 16 hash bytes are read and discarded, which leaves the stream positioned at the
        // ciphertext.
        byte[] hash = new byte[16];
        this.readFully( istr, hash );
    }
    
    private void removeHeader( InputStream istr ) throws IOException {
        int c = istr.read();
        // Bytes are consumed up to and including the 0x1A marker; if the stream ends first, an
        // EOFException is raised.
        while( c != 0x1A ){ // end of header
            if( c == -1 ){
                throw new EOFException("Header end character not found");        
            }
            
            c = istr.read();
        }
    }
        
    // DES key for encrypted templates
    private static final byte[] CFENCRYPT_KEY = {0, 0, 0, 0, 0, 0, 0, 0};
    
    private static BufferedInputStream decrypt( InputStream istr ) throws IOException {
        try {
            DesCipher cipher = new DesCipher(CFENCRYPT_KEY);
            
            int count = 0;
            // The buffer starts at available() bytes and grows whenever it is full: to BUFSIZE if
            // it began empty, otherwise by doubling. The whole stream therefore ends up in memory.
            byte[] bin = new byte[ istr.available() ];
            
            int b = istr.read();
            while( b != -1 ){
                if( count == bin.length ){
                    byte[] b2 = new byte[count == 0 ? BUFSIZE : 2*count];
                    System.arraycopy( bin, 0, b2, 0, count );
                    bin = b2;
                }
                
                bin[count++] = (byte)b;
                b = istr.read();
            }
            
            byte[] out = new byte[ bin.length ];
            int times = count / 8;
            int rem = count % 8;
            
            // Each full 8-byte block is DES-decrypted. For 21 input bytes, times is 2 and rem is
            // 5, so the blocks at offsets 0 and 8 are decrypted.
            for( int i=0; i<times; i++ ){
                cipher.decrypt( bin, 8*i, out, 8*i );
            }
            
            // Extra bytes
            for( int i=count-rem; i<count; i++ ){
                byte noise = (byte)i;
                out[i] = (byte)(bin[i] ^ noise);
            }
            
            istr.close();
            return new BufferedInputStream( new ByteArrayInputStream(out) );
        } catch( Exception ex ){
            ex.printStackTrace();
            throw new IOException( ex.getMessage() );
        }
    }

    /** Helper method.
     */
    protected static byte[] toBytes( final String s ){
        byte[] b = new byte[ s.length() ];
        // This deprecated getBytes overload keeps only the low 8 bits of each char, so the headers
        // compare byte for byte with ASCII input.
        s.getBytes( 0, b.length, b, 0 );
        return b;
    }
    
    protected void readFully( InputStream istr, byte[] b ) throws IOException {
        int len = b.length;
        int off = 0;

        do {
            // read may return fewer bytes than asked for, so the loop advances off and shrinks len
            // until the array is full; an early end of stream throws EOFException.
            int actual = istr.read( b, off, len );
            if( actual == -1 ){
                throw new EOFException();
            } else {
                len -= actual;
                off += actual;
            }
        } while( len > 0 );
    }

    private BufferedInputStream getReport( InputStream in ) throws IOException {
        int count = 0;
        // This uses the same growing buffer as decrypt, and the whole report body is read before
        // decoding starts.
        byte[] b1 = new byte[ in.available() ];
            
        int b = in.read();
        while( b != -1 ){
            if( count == b1.length ){
                byte[] b2 = new byte[count == 0 ? BUFSIZE : 2*count];
                System.arraycopy( b1, 0, b2, 0, count );
                b1 = b2;
            }
            b1[count++] = (byte)b;
            b = in.read();
        }
            
        in.close();
            
        try {
            byte[] o = ReportDecoder.getReport( b1 );            
            return new BufferedInputStream( new ByteArrayInputStream(o) );
        } catch( java.lang.Throwable t ){
            throw new IOException( "Unable to execute report decoding function: " + t.toString() );
        }
    }
      
    /**
     * Thrown when resetEncoding cannot rewind the stream; it keeps the reader and the underlying
     * IOException.
     */
    public static class InvalidInputStateException extends ParseException {
        private final TemplateReader owner;
        public Exception rootCause;
    
        public InvalidInputStateException( TemplateReader owner, Exception rootCause ){
            this.owner = owner;
            this.rootCause = rootCause;
        }
    }    
      
    public void resetEncoding(String desiredEncoding) {
        // The encoding can be set only once: a byte-order mark or an earlier call makes this
        // throw.
        if (explicitEncodingSet) {
            throw new ConflictingEncodingSpecificationException(desiredEncoding, getEncoding());
        }
        
        explicitEncodingSet = true;
        
        try {
            // This returns to the mark taken in the constructor; if the mark is no longer valid,
            // reset fails and InvalidInputStateException is thrown.
            in.reset();
        } catch (IOException ex) {
            throw new InvalidInputStateException(this, ex);
        }
        
        try {
            // An unknown charset name raises UnsupportedEncodingException, which is an
            // IOException, and it is reported as a CompilerInternalException.
            reader = new InputStreamReader(in, desiredEncoding);
        } catch (IOException ex) {
            throw new CompilerInternalException(ex);
        }
    }
    
    public boolean isClasses(){ return this.isClasses; }
    public boolean isReport(){ return this.isReport; }

}
