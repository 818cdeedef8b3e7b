/*
 * Buffering writer with no servlet response behind it: output accumulates in the inherited buffers
 * and can be read with getString, while flush, close and writeHeader(text) do nothing. The empty
 * initWriter and setBufferSize mean the null response is never used.
 */
package coldfusion.runtime;

import java.io.IOException;

public class NoResponseJspWriter extends NeoJspWriter {
    public NoResponseJspWriter(int bufferSize) {
        super(null, bufferSize, false);
    }
    
    protected void initWriter() throws IOException {
    }
    
    protected void setBufferSize(int bufferSize) {
    }
    
    public void flush() throws IOException {
    }
    
    public void close() throws IOException {
    }
    
    public boolean writeHeader(String text) throws IOException {
        return false;
    }
    
}
