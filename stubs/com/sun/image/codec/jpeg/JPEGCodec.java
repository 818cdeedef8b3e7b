// Stand-in for the JDK 6 internal JPEG codec (com.sun.image.codec.jpeg, removed from the JDK): encodes through javax.imageio; only the members the project calls.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

public class JPEGCodec {
    public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
        return new JPEGImageEncoder(out);
    }
}
