/*
 * Dispatches RDS file commands to per-operation handlers: doInit registers one inner processor per
 * command name, and processCmd picks one by the upper-cased operation in request metadata slot 1
 * and hands it the request, response and user. Each handler takes its target path from metadata
 * slot 0 and runs it through resolvePath via getFile. When the user carries sandbox folder
 * permissions, the handler checks read, write or delete rights before touching the disk. Results
 * go back as response metadata and most failures are reported through setError, though some I/O
 * exceptions, such as a failed file open, propagate to the caller. The shared static date
 * formatter is guarded by synchronizing on it.
 */
package coldfusion.rds;

import coldfusion.security.AuthorizedUser;
import coldfusion.security.SandBoxFolderPermissions;
import coldfusion.server.ServiceFactory;
import coldfusion.util.RB;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.ServletException;

/**
 * A specialize servlet for servicing RDS FILE related command.
 */
public class FileServlet extends RdsCmdProcessorCompositeServlet {
    /**
     * Keys must be upper case, because processCmd upper-cases the requested operation before
     * looking it up.
     */
    public void doInit() throws ServletException {
        addCmdProcessor("READ", new FileReadOperator());
        addCmdProcessor("WRITE", new FileWriteOperator());
        addCmdProcessor("RENAME", new FileRenameOperator());
        addCmdProcessor("REMOVE", new FileDeleteOperator());
        addCmdProcessor("EXISTENCE", new FileExistsOperator());
        addCmdProcessor("CREATE", new FileCreateDirectoryOperator());
        addCmdProcessor("CF_DIRECTORY", new FileCFDirectoryOperator());
    } /* doInit */

    /**
     * The operation name sits in metadata slot 1 while every handler reads its path from slot 0;
     * an unregistered name ends the request with an UnsupportedOperation error and no handler
     * runs.
     */
    protected void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
            throws ServletException, IOException {
        // Upper-casing makes the lookup case-insensitive, so "read" and "Read" both reach
        // FileReadOperator.
        String operation = request.getMetaString(1).toUpperCase();
        RdsCmdProcessor rcp = getCmdProcessor(operation);

        if (rcp == null) {
            response.setError(
                    RB.getString(this, "FileServlet.UnsupportedOperation", operation));
            return;
        }

        rcp.processCmd(request, response, user);
    } /* processCmd */

    /**
     * Returns the <code>File</code> object for the given <code>path</code>.
     */
    File getFile(String path) {
        path = resolvePath(path);
        return new File(path);
    }

    /**
     * Creates the directory with the given <code>name</code>, failing if it already exists.
     */
    File createDirectory(String name) throws IOException {
        name = resolvePath(name);
        File dir = new File(name);

        // An existing path is refused outright, so CREATE reports an error even when the directory
        // is already there; mkdirs also creates any missing parent directories, and its false
        // result becomes an IOException.
        if (dir.exists())
            throw new IOException(
                    RB.getString(this, "FileServlet.FileAlreadyExists", name));

        if (!dir.mkdirs())
            throw new IOException(RB.getString(this, "FileServlet.CreateDirError", name));

        return dir;
    }

    /**
     * Returns the unique normalized pathname given the <code>f</code>.
     */
    String getFileName(File f) {
        String fileName = null;

        try {
            // The canonical form resolves "." and ".." segments; if computing it throws, the
            // absolute path without that resolution is used instead.
            fileName = f.getCanonicalPath();
        } catch (IOException e) {
            fileName = f.getAbsolutePath();
        }

        return fileName;
    }

    /**
     * Inserts a file separator right after a leading drive prefix such as "C:".
     */
    String resolvePath(String name) {
        // Only a ':' as the second character triggers the rewrite: "C:temp" becomes "C:" +
        // separator + "temp", which is "C:\temp" on Windows. Null, one-character and other names
        // come back unchanged.
        if ((name != null) && (name.length() > 1) && (name.charAt(1) == ':')) {
            String drive = name.substring(0, 2);
            String restPath = name.substring(2);
            name = drive + File.separator + restPath;
        }

        return name;
    }

    /**
     * Replies with three metadata items in order: the whole file as bytes, its last-modified time
     * formatted by formatter, and "Normal" if the file is writable or "Read only" otherwise.
     */
    class FileReadOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            String filename = request.getMetaString(0);

            File file = getFile(filename);
            boolean doAction = true;

            // A null user, or a user without folder restrictions, skips the sandbox check
            // entirely; a refused read sets a permission error and sends no file data.
            if (user != null) {
                SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
                if (authorizedFolders != null) {
                    if (!authorizedFolders.isAuthorized(file, "read")) {
                        doAction = false;
                        response.setError(
                                new RDSPermissionException(
                                        filename,
                                        "read"));
                    }
                }
            }
            if (doAction) {
                // The file is opened before the try, so a missing file throws
                // FileNotFoundException out of processCmd instead of becoming a response error.
                InputStream in = new FileInputStream(file);

                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    // Reads in 255-byte chunks until read returns -1, buffering the entire file in
                    // memory before adding it to the response.
                    byte[] buf = new byte[255];
                    int numRead = in.read(buf);
                    while (numRead != -1) {
                        out.write(buf, 0, numRead);
                        numRead = in.read(buf);
                    }

                    response.addMetaData(out.toByteArray());

                } finally {
                    if (in != null) in.close();
                }

                Date lastMod = new Date(file.lastModified());
                String lastModString;
                // SimpleDateFormat keeps mutable state, so the shared static instance is locked
                // while formatting to keep concurrent requests from corrupting each other's
                // output.
                synchronized (formatter) {
                    lastModString = formatter.format(lastMod);
                }

                response.addMetaData(lastModString);

                if (file.canWrite()) response.addMetaData("Normal");
                else response.addMetaData("Read only");
            }
        }
    }

    /**
     * Pattern gives a 12-hour clock with an AM/PM marker, three spaces, then month/day/four-digit
     * year.
     */
    private static DateFormat formatter = new SimpleDateFormat("hh:mm:ssa   MM/dd/yyyy");

    class FileWriteOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            boolean doAction = true;

            if (user != null) {
                SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
                if (authorizedFolders != null) {
                    if (!authorizedFolders.isAuthorized(file, "write")) {
                        doAction = false;
                        response.setError(
                                new RDSPermissionException(
                                        filename,
                                        "write"));
                    }
                }
            }
            if (doAction) {
                // The new contents come from metadata slot 3; slots 1 and 2 are not read by this
                // handler.
                byte[] fileData = request.getMetaBytes(3);

                // FileOutputStream creates the file, or truncates an existing one, before any
                // bytes are written; a failure to open propagates as IOException.
                OutputStream fout = new FileOutputStream(file);
                try {
                    fout.write(fileData);
                    // "XX" is the success acknowledgement; any Throwable from the write is instead
                    // turned into a WriteError response carrying that Throwable.
                    response.addMetaData("XX");
                } catch (Throwable th) {
                    response.setError(RB.getString(this, "FileServlet.WriteError"), th);
                } finally {
                    if (fout != null) {
                        fout.close();
                    }
                }
            }
        }
    }

    /**
     * Renaming needs delete permission on the source and write permission on the destination; only
     * the first refused check is reported.
     */
    class FileRenameOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            String filename = request.getMetaString(0);

            File file = getFile(filename);
            String newPath = request.getMetaString(3);
            // The destination is built straight from the request string without resolvePath, so a
            // bare drive prefix is kept as sent.
            File newFile = new File(newPath);
            boolean doAction = true;

            if (user != null) {
                SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
                if (authorizedFolders != null) {
                    if (!authorizedFolders.isAuthorized(
                            file,
                            "delete")) {
                        doAction = false;
                        response.setError(
                                new RDSPermissionException(
                                        filename,
                                        "delete"));
                    } else if (!authorizedFolders.isAuthorized(
                            newFile,
                            "write")) {
                        doAction = false;
                        response.setError(
                                new RDSPermissionException(
                                        newPath,
                                        "write"));
                    }
                }
            }

            if (doAction) {
                // renameTo signals failure only through its boolean, which becomes a RenameError
                // naming both paths; success answers with one empty metadata item.
                if (file.renameTo(newFile)) response.addMetaData("");
                else
                    response.setError(
                            RB.getString(this, "FileServlet.RenameError", filename, newPath));
            }
        }
    }

    class FileDeleteOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            boolean doAction = true;

            if (user != null) {
                SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
                if (authorizedFolders != null) {
                    if (!authorizedFolders.isAuthorized(
                            file,
                            "delete")) {
                        doAction = false;
                        response.setError(
                                new RDSPermissionException(
                                        filename,
                                        "delete"));
                    }
                }
            }

            if (doAction) {
                try {
                    // Any failure inside the tree surfaces as a DeleteError naming the requested
                    // path rather than the entry that failed, and entries already removed stay
                    // removed.
                    deleteAll(file);
                    response.addMetaData("");
                } catch (IOException ioe) {
                    response.setError(
                            RB.getString(this, "FileServlet.DeleteError", filename));
                }
            }
        }

        /**
         * Depth-first: children are deleted before their parent because File.delete fails on a
         * non-empty directory. For a directory a holding b.txt and c/d.txt, c and d.txt go before
         * c is removed, and a goes last.
         */
        private void deleteAll(File f) throws IOException {
            if (f.isDirectory()) {
                String[] files = f.list();

                for (int i = 0; i < files.length; i++) {
                    File child = new File(f, files[i]);
                    deleteAll(child);
                }
            }

            if (!f.delete()) {
                throw new IOException(
                        RB.getString(this, "FileServlet.DeleteError", getFileName(f)));
            }
        }
    }

    class FileCFDirectoryOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            // Ignores the request and user and returns the runtime service's root directory, with
            // no permission check.
            response.addMetaData(ServiceFactory.getRuntimeService().getRootDir());
        }
    }

    class FileCreateDirectoryOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            String filename = request.getMetaString(0);
            boolean doAction = true;

            if (user != null) {
                SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
                if (authorizedFolders != null) {
                    // The permission check uses the resolved File, and createDirectory resolves
                    // the raw name again on its own.
                    if (!authorizedFolders.isAuthorized(
                            getFile(filename),
                            "write")) {
                        doAction = false;
                        response.setError(
                                new RDSPermissionException(
                                        filename,
                                        "write"));
                    }
                }
            }

            if (doAction) {
                try {
                    // Fails when the path already exists; the client then gets a CreateDirError
                    // with the underlying IOException attached.
                    createDirectory(filename);
                    response.addMetaData("");
                } catch (IOException e) {
                    response.setError(
                            RB.getString(this, "FileServlet.CreateDirError", filename),
                            e);
                }
            }
        }
    }

    class FileExistsOperator extends RdsCmdProcessor {
        public void processCmd(RdsRequest request, RdsResponse response, AuthorizedUser user)
                throws IOException, ServletException {
            String filename = request.getMetaString(0);
            File file = getFile(filename);
            if (user != null) {
                SandBoxFolderPermissions authorizedFolders = user.getAuthorizedFolders();
                // A refused read returns at once, before exists() is consulted.
                if (authorizedFolders != null && !authorizedFolders.isAuthorized(file, "read")) {
                    response.setError(new RDSPermissionException(filename, "read"));
                    return;
                }
            }
            boolean success = file.exists();

            // Existence is signalled only by success versus error: an empty metadata item when
            // present, a NoPath error when absent.
            if (success) response.addMetaData("");
            else
                response.setError(RB.getString(this, "FileServlet.NoPath", filename));
        }
    }
}
