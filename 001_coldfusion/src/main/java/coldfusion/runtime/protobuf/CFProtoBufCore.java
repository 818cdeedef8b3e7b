/*
 * Compiles protobuf schemas with an external protoc executable into descriptor-set files and keeps
 * the loaded CFProtocolBuffer objects in a fixed-size LRU cache keyed by schema. On a miss, the
 * cache's fetch either uses an existing .proto file or, when no such file exists, writes the given
 * text to a temporary .proto file. getCfProtocolBuffer then derives a .pb output path under the
 * temp folder, runs protoc only when that output is missing or older than the schema, and loads
 * the result. Unless the trusted-cache property is set, each hit checks the timestamps of the
 * compiled proto files and rebuilds stale entries.
 */
package coldfusion.runtime.protobuf;

import coldfusion.log.CFLogs;
import coldfusion.runtime.ApplicationException;
import coldfusion.runtime.util.SerializationUtil;
import coldfusion.server.ServiceFactory;
import coldfusion.util.LruCache;
import coldfusion.util.RB;
import coldfusion.vfs.VFSFileFactory;

import com.google.protobuf.Descriptors;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class CFProtoBufCore {
    /**
     * Root directory of the runtime; the default temp directory and the protoc location are both
     * built from it.
     */
    private static final String directory = ServiceFactory.getRuntimeService().getRootDir();

    private static String TMP_CACHE = "tmpCache";
    /**
     * Compiled .pb descriptors and inline-schema .proto files go under this directory's
     * cf_proto_temp subfolder; the coldfusion.temp.dir system property overrides the default
     * tmpCache folder under the root directory.
     */
    private static String tmpdir = System.getProperty("coldfusion.temp.dir", directory + File.separatorChar + TMP_CACHE);
    private static String CF_PROTO_TEMP_FOLDER = "cf_proto_temp";
    /**
     * When true, cache hits are returned without checking proto file timestamps, so edits to a
     * .proto file are not picked up until the entry leaves the cache.
     */
    private static final boolean serializerTrustedCache = Boolean.parseBoolean( System.getProperty("coldfusion.serializer.trustedCache.enable", "false") );
    /**
     * Capacity of the LRU cache, 100 entries unless the system property sets another number; a
     * non-numeric value makes class initialisation fail with NumberFormatException.
     */
    private static final int trustedCacheSize = Integer.parseInt(System.getProperty("coldfusion.serializer.trustedCache.size", "100"));

    /**
     * Keys are CFProtoSchema values, so two lookups share an entry only when both the schema text
     * or path and the proto path are equal.
     */
    private static final LruCache cache = new LruCache(trustedCacheSize) {
        @Override
        protected Object fetch(Object key) {
            File protoFile = null;
            File descriptorFile = null;
            // Set to false once the schema is treated as inline text; it decides both which error
            // is thrown and whether the temporary .proto file is deleted in the finally block.
            boolean fileExist = true;
            try {
                CFProtoSchema schema = (CFProtoSchema) key;
                String filePathOrSchema = schema.schemaOrPath;
                // Virtual file system paths are rejected up front with an unsupported-VFS error,
                // before any file is touched.
                boolean isVirtualFile = VFSFileFactory.checkIfVFile(filePathOrSchema);
                if (isVirtualFile){
                    throw new ProtocolBufferUtils.ProtocolBufferSerializationException(RB.getString(this, "PROTOBUF.UNSUPPORTED_VFS"));
                }
                String protoPath;
                // A schema that names no existing file is taken as proto source text: it is
                // written to a uniquely named temp file, and that file's directory becomes the
                // proto path, so protoc sees the file by its bare name.
                if (!(protoFile = schema.getFile()).exists()) {
                    fileExist = false;
                    protoFile = generateFileFromContent(filePathOrSchema);
                    protoPath = protoFile.getParentFile().getCanonicalPath();
                } else {
                    protoPath = schema.getProtoPathFile().getCanonicalPath();
                }
                // force is false here, so an existing descriptor that is newer than the proto file
                // is reused instead of being recompiled.
                return getCfProtocolBuffer(protoFile, false, protoPath);
            } catch (ProtocolBufferUtils.ProtocolBufferSerializationException ex) {
                // For inline text, any compile or load failure is reported as an invalid schema
                // instead of protoc's own message; for a real file the original error text is
                // kept.
                if (!fileExist) {
                    throw new ProtocolBufferUtils.ProtocolBufferSerializationException(RB.getString(this, "PROTOBUF.INVALID_SCHEMA"));
                }
                throw ex;
            } catch (Exception e) {
                if (!fileExist) {
                    throw new ProtocolBufferUtils.ProtocolBufferSerializationException(RB.getString(this, "PROTOBUF.INVALID_SCHEMA"));
                }
                throw new ProtocolBufferUtils.ProtocolBufferSerializationException(e.getMessage());
            } finally {
                // Only the temporary file written for inline text is deleted; the compiled
                // descriptor stays on disk and the loaded result stays in the cache.
                if(!fileExist) {
                    if (protoFile != null) protoFile.delete();
                    if (descriptorFile != null) descriptorFile.delete();
                }
            }
        }

        @Override
        public Object get(Object key) {
            // super.get returns the cached entry or calls fetch on a miss, so a fetch failure
            // propagates from here.
            CFProtocolBuffer protocolBuffer = (CFProtocolBuffer) super.get(key);
            if (serializerTrustedCache) {
                return protocolBuffer;
            }

            CFProtoSchema schema = (CFProtoSchema) key;
            File keyFile = schema.getFile();
            File parentFile = schema.getProtoPathFile();
            boolean modified = false;
            // Staleness is checked only when the schema is a real file. Each proto name recorded
            // in the descriptor set, imports included, is resolved under the proto path directory,
            // and the entry is stale if any of those files changed after the descriptor was
            // written. Names that do not exist there are skipped.
            if (keyFile.exists() && parentFile.exists()) {
                for (String name : protocolBuffer.getProtoNames()) {
                    File protoFile;
                    if ((protoFile = new File(parentFile.getAbsolutePath(), name)).exists() && (protoFile.lastModified() > protocolBuffer.generatedTime)) {
                        modified = true;
                        break;
                    }
                }
            }

            // A stale entry is evicted and its descriptor file deleted before super.get calls
            // fetch again. Deleting it matters because generateDescriptor compares only the
            // top-level file's time, so a change to an imported file alone would otherwise leave
            // the old descriptor in use.
            if (modified) {
                super.remove(key);
                try {
                    File oldDescriptorFile = setupPath(keyFile);
                    if (oldDescriptorFile.exists()) {
                        oldDescriptorFile.delete();
                    }
                } catch (IOException e) {
                    // If the descriptor path cannot be set up, compilation is forced directly and
                    // the result is returned without being put back into the cache.
                    try {
                        return getCfProtocolBuffer(keyFile, true, parentFile.getCanonicalPath());
                    } catch (Exception ex) {
                        throw new ProtocolBufferUtils.ProtocolBufferSerializationException(ex, "");
                    }
                }
                return super.get(key);
            }

            return protocolBuffer;
        }
    };

    /**
     * Compiles keyFile into the descriptor path derived from its name and loads it. The file name
     * handed on is relative to protoPath, the same name given to protoc, so CFProtocolBuffer finds
     * the main file under it; protoPath /a with keyFile /a/sub/x.proto gives sub/x.proto.
     */
    private static CFProtocolBuffer getCfProtocolBuffer(File keyFile, boolean force, String protoPath) throws IOException, InterruptedException, Descriptors.DescriptorValidationException {
        File oldDescriptorFile = setupPath(keyFile);
        generateDescriptor(keyFile, oldDescriptorFile.getCanonicalPath(), force, protoPath);
        return new CFProtocolBuffer(oldDescriptorFile.getCanonicalPath(), Paths.get(protoPath).relativize(keyFile.toPath()).toString());
    }

    /**
     * Every public lookup goes through the cache, including its staleness check.
     */
    public static CFProtocolBuffer getCfProtocolBuffer(CFProtoSchema schema) throws IOException {


        CFProtocolBuffer cfProtocolBuffer = (CFProtocolBuffer) cache.get(schema);

        return cfProtocolBuffer;
    }


    /**
     * The name joins the content's non-negative hash, its length and the current time in
     * milliseconds, so hash 42, length 30 and time 1000 give 42301000.proto. The timestamp keeps
     * repeated calls with identical text from sharing a file. A negative hash has all its bits
     * flipped, so -5 becomes 4.
     */
    private static File generateFileFromContent(String content) {
        int hc = content.hashCode();
        if (hc < 0) {
            hc = hc ^ 0xffffffff;
        }
        String outPath = tmpdir + File.separator + CF_PROTO_TEMP_FOLDER + File.separator + hc + content.length() + System.currentTimeMillis() + ".proto";
        File temp = new File(outPath);
        // mkdir creates only the last directory, so the temp directory itself must already exist.
        if(!temp.getParentFile().exists()) {
            temp.getParentFile().mkdir();
        }
        try {
            Files.write(temp.toPath(), content.getBytes());
        } catch (IOException e) {
            // The I/O detail goes to the server log, while the thrown exception carries a generic
            // message.
            CFLogs.SERVER_LOG.error(RB.getString(CFProtoBufCore.class, "PROTOBUF.WRITE_ERROR"), e);
            throw new ProtocolBufferUtils.ProtocolBufferSerializationException(RB.getString(CFProtoBufCore.class, "PROTOBUF.IO_MESSAGE"));
        }
        return temp;
    }

    private static void generateDescriptor(File f, String outPath, boolean force, String protoPath) throws IOException, InterruptedException {
        File outFile = new File(outPath);
        // Compilation is skipped when it is not forced and the existing descriptor is newer than
        // the proto file; only this file's time is compared, not the times of its imports.
        if(!force && outFile.exists() && f.lastModified() < outFile.lastModified())
            return;
        Process protoc = null;
        List<String> args = new ArrayList<>();
        args.add(getProtoCompiler());
        args.add("--descriptor_set_out=" + outPath);
        // --include_imports puts every imported file into the descriptor set too, which
        // CFProtocolBuffer needs to build the main file's dependencies and which the cache uses
        // for its staleness check.
        args.add("--include_imports");
        args.add("--proto_path="+protoPath);
        // The input is given relative to --proto_path, and protoc records the file under that
        // relative name.
        args.add(Paths.get(protoPath).relativize(f.toPath()).toString());
        int retryCount = 1;
        // Starting protoc is tried up to four times, 500 ms apart: retryCount goes 1, 2, 3 and 4
        // across the failures, and the fourth failure is rethrown.
        while(protoc == null) {
            ProcessBuilder pb = new ProcessBuilder(args);
            try {
                // The process is started inside doPrivileged, so under a security manager the
                // permission check uses this class's permissions rather than the caller's.
                protoc = AccessController.doPrivileged((PrivilegedAction<Process>) () -> {
                    try {
                        return pb.start();
                    } catch (IOException e) {
                        // The IOException is wrapped in an unchecked exception so it can leave the
                        // PrivilegedAction and be caught by the retry loop.
                        throw new ProtocolBufferUtils.ProtocolBufferSerializationException(e, e.getMessage());
                    }
                });
            }catch (ProtocolBufferUtils.ProtocolBufferSerializationException e){
                if(retryCount++>3) {
                    throw e;
                }
                Thread.sleep(500);
            }
        }
        // waitFor has no timeout. protoc's stderr is read to its end before waiting, so output
        // larger than the pipe cannot block protoc; on a non-zero exit it becomes the exception
        // message.
        String error = new BufferedReader(new InputStreamReader(protoc.getErrorStream())).lines().collect(Collectors.joining("\n"));
        protoc.waitFor();
        if(protoc.exitValue() != 0) {
            throw new ProtocolBufferUtils.ProtocolBufferSerializationException(error);
        }
    }
    /**
     * Resolves the bundled compiler as <root>/bin/protoc/<os>/<arch>/bin/protoc, with the OS and
     * architecture folder names taken from PlatformDetector. On macOS a missing architecture
     * folder falls back to universal_binary. On other systems, or when the OS folder is missing,
     * ProtocolBufferCompilerNotFound is thrown.
     */
    private static String getProtoCompiler() {
        String executablePath = directory + File.separator + "bin" + File.separator + "protoc";
        Path path = Paths.get(executablePath, PlatformDetector.getOS().getValue());
        if(!path.toFile().exists())
            throw new ProtocolBufferCompilerNotFound("");
        path = Paths.get(path.toString(), PlatformDetector.getOsArchitecture().getValue());
        if(!path.toFile().exists()) {
            if(!PlatformDetector.getOS().equals(PlatformDetector.OS.MAC)) {
                throw new ProtocolBufferCompilerNotFound("");
            }
            path = Paths.get(path.getParent().toString(), "universal_binary" );
        }

        try{
            return Paths.get(path.toString(), "bin", "protoc").toFile().getCanonicalPath();
        } catch(IOException e) {
            throw new ProtocolBufferCompilerNotFound(e, e.getMessage());
        }
    }

    /**
     * Gives the descriptor output path <temp>/cf_proto_temp/<unique name>.pb. The same proto file
     * path always maps to the same output path, which lets generateDescriptor reuse earlier
     * output.
     */
    private static File setupPath(File protoFile) throws IOException {
        String outPath = tmpdir + File.separator + CF_PROTO_TEMP_FOLDER + File.separator + generateUniqueFileName(protoFile) + ".pb";
        File temp = new File(outPath);
        if(!temp.getParentFile().exists()) {
            temp.getParentFile().mkdir();
        }
        return temp;
    }

    /**
     * Builds "cf", then the file name with each character that is not a Java identifier part
     * replaced by its four-digit hex code ('/' becomes two underscores), then the non-negative
     * hash of the File, which comes from its path. For example, x.proto gives cfx002eproto
     * followed by the hash digits, so same-named files in different folders get different names.
     */
    private static String generateUniqueFileName(File protoFile) throws IOException {
        String fileName = protoFile.getName();
        StringBuffer buf = new StringBuffer(fileName.length() + 20);
        char[] rep = new char[4];
        buf.append("cf");
        for (int i = 0; i < fileName.length(); i++) {
            char c = fileName.charAt(i);
            if(!Character.isJavaIdentifierPart(c)) {
                if(c == '/'){
                    buf.append('_');
                    buf.append('_');
                }
                else {
                    String hex = String.format("%04x", (int) c);
                    int len = hex.length();
                    buf.append(hex, 0, len);
                }
            } else {
                buf.append(c);
            }
        }
        int hc = protoFile.hashCode();
        if(hc<0)
            hc = hc ^ 0xffffffff;
        buf.append(hc);
        return buf.toString();
    }


    /**
     * Cache key for a schema: schemaOrPath is a file path, or proto source text when no such file
     * exists; protoPath, when set, is the import root the path is resolved against.
     */
    static class CFProtoSchema {
        String schemaOrPath;

        String protoPath;

        public CFProtoSchema(String schema, String protoPath) {
            this.schemaOrPath = schema;
            this.protoPath = protoPath;
        }

        public CFProtoSchema(String schema) {
            this.schemaOrPath = schema;
        }

        /**
         * With a non-empty protoPath the schema is resolved relative to it; otherwise
         * SerializationUtil.getFile resolves it on its own.
         */
        public File getFile() {
            return protoPath != null && !protoPath.isEmpty() ? new File(protoPath, schemaOrPath) :
                    SerializationUtil.getFile(schemaOrPath);
        }

        /**
         * equals and hashCode both use the two fields, which keeps the cache key in line with how
         * getFile resolves the schema.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            CFProtoSchema that = (CFProtoSchema) o;
            return Objects.equals(schemaOrPath, that.schemaOrPath) &&
                    Objects.equals(protoPath, that.protoPath);
        }

        @Override
        public int hashCode() {
            return Objects.hash(schemaOrPath, protoPath);
        }

        /**
         * Directory passed to protoc as --proto_path and used for staleness checks: protoPath
         * itself, or else the folder that contains the schema file.
         */
        public File getProtoPathFile() {
            return protoPath != null && !protoPath.isEmpty() ? new File(protoPath) : SerializationUtil.getFile(schemaOrPath).getParentFile();
        }
    }

    /**
     * Thrown when the bundled protoc cannot be located; the message is kept in a public field.
     */
    public static class ProtocolBufferCompilerNotFound extends ApplicationException {

        public final String message;

        public ProtocolBufferCompilerNotFound(String message) {
            this.message = message;
        }

        public ProtocolBufferCompilerNotFound(Throwable e, String message) {
            super(e);
            this.message = message;
        }
    }

}
