/*
 * Implements a page tag that lists, creates, updates, extracts, deletes from or reads entries of a
 * zip archive, chosen by the action attribute. Attribute setters check and normalize input first.
 * doStartTag handles the two read actions at once and skips the body; every other action builds a
 * ZipFilter and buffers the body so addZipParams can collect params before doEndTag dispatches.
 * Writing actions use a filled map from entry name to a File or a byte array. Update and delete
 * rewrite the whole archive into a temp file, which is then copied back over the original.
 */
package coldfusion.tagext.io;

import coldfusion.runtime.ApplicationException;
import coldfusion.server.RuntimeService;
import coldfusion.tagext.GenericTag;
import coldfusion.util.IOUtils;
import coldfusion.util.Utils;
import coldfusion.vfs.VFSFileFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTag;

public class ZipTag extends GenericTag implements BodyTag {

    /****************************************************************
     *
     * Public Constants
     *
     *****************************************************************/

    public static final String LIST = "list";
    /**
     * Action names are matched case-insensitively in doStartTag and doEndTag, so "UNZIP" and
     * "unzip" both select extraction.
     */
    public static final String ZIP = "zip";
    public static final String UNZIP = "unzip";
    public static final String DELETE = "delete";
    public static final String READ = "read";
    public static final String READBINARY = "readBinary";

    /****************************************************************
     *
     * Private Attributes
     *
     *****************************************************************/
    private String action = ZIP; // default value

    private String file;
    private String name;
    private String source;
    private String destination;
    private String filter;
    private boolean recurse = true; // default value
    private String prefix;
    private String entrypath;
    private boolean showDirectory = false; // default value
    private boolean overwrite = false; // default value

    /**
     * Stays null until addZipParams is called; null means the tag's own source and filter apply,
     * which changes how getEntriesVsFileMap and matchesFilter work.
     */
    private List zipParams;

    /**
     * Built in doStartTag only for the non-read actions; listZip, extract and deleteEntries use it
     * through matchesFilter when no params were added.
     */
    private ZipFilter zipFilter;

    private String variable;

    /**
     * Only replaced by setCharset with a non-blank, known name, so read() can decode with it.
     */
    private String charset = RuntimeService.defaultFileCharset;

    /**
     * When true, entry names keep their relative path (or prefix) on zipping and extraction
     * restores folders; when false, only the bare file name is used.
     */
    private boolean storepath = true;

    /****************************************************************
     *
     * Setter / Getter Methods for Attributes
     *
     *****************************************************************/

    public void setAction(String action) {
        this.action = action.trim();
    }

    public String getAction() {
        return action;
    }

    public void setFile(String file) {
        // A blank path is rejected before it is resolved; otherwise it is resolved against the
        // current page, so a relative name points next to the page.
        file = file.trim();
        if (file.length() == 0)
            throw new InvalidFileException(file);

        this.file = Utils.getFileFullPath(file, pageContext);

    }

    public String getFile() {
        return file;
    }

    public void setName(String name) {
        this.name = name.trim();
    }

    public String getName() {
        return name;
    }

    public void setSource(String source) {
        source = source.trim();

        // Existence is checked when the attribute is set, before any action runs.
        if (!VFSFileFactory.getFileObject(source).exists())
            throw new InvalidSourceException(source);
        else this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setDestination(String destination) {
        // Resolved the same way as file; extract() later checks that it names an existing folder.
        this.destination = Utils.getFileFullPath(destination.trim(), pageContext);
    }

    public String getDestination() {
        return destination;
    }

    public void setFilter(String filter) {
        this.filter = filter.trim();
    }

    public String getFilter() {
        return filter;
    }

    public void setRecurse(boolean recurse) {
        this.recurse = recurse;
    }

    public boolean isRecurse() {
        return recurse;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix.trim();
    }

    public String getPrefix() {
        return prefix;
    }

    public void setEntrypath(String entrypath) {
        this.entrypath = entrypath.trim();
    }

    public String getEntrypath() {
        return entrypath;
    }

    public void setShowDirectory(boolean showDirectory) {
        this.showDirectory = showDirectory;
    }

    public boolean isShowDirectory() {
        return showDirectory;
    }

    public boolean isOverwrite() {
        return overwrite;
    }

    public void setOverwrite(boolean overwrite) {
        this.overwrite = overwrite;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable.trim();
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        charset = charset.trim();
        // A blank value keeps the runtime default rather than failing.
        if (charset.length() > 0) {
            try {
                // Only used to check that the name is known; an unknown or illegal name becomes
                // InvalidCharsetException.
                Charset.forName(charset);
            }
            catch (Exception e) {
                throw new InvalidCharsetException(charset);
            }
            this.charset = charset;
        }
    }

    public boolean isStorepath() {
        return storepath;
    }

    public void setStorepath(boolean storepath) {
        this.storepath = storepath;
    }

    /**
     * The list is created lazily, so zipParams stays null when no param is added.
     */
    public void addZipParams(ZipParam zipParam) {
        if (zipParams == null) {
            zipParams = new ArrayList();
        }
        zipParams.add(zipParam);
    }

    public int doStartTag() throws JspException {

        // The read actions work from entrypath alone and need no filter or params, so the body is
        // skipped.
        if (entryOperation()) {
            if (READ.equalsIgnoreCase(action))
                read();
            else if (READBINARY.equalsIgnoreCase(action))
                readBinary();
            return SKIP_BODY;
        }

        zipFilter = new ZipFilter(filter, entrypath, recurse);
        // Buffering the body lets it run before doEndTag, so any params it adds are in zipParams
        // when the action runs.
        return EVAL_BODY_BUFFERED;

    }

    private boolean entryOperation() {
        return (READ.equalsIgnoreCase(action) ||
                READBINARY.equalsIgnoreCase(action));
    }

    /**
     * An action that matches none of the four names does nothing, and the page still goes on.
     */
    public int doEndTag() throws JspException {

        if (LIST.equalsIgnoreCase(action)) {
            listZip();
        }

        else if (ZIP.equalsIgnoreCase(action)) {
            File zipFile = VFSFileFactory.getFileObject(file);
            // An existing archive is merged into unless overwrite is set; a missing one, or
            // overwrite=true, makes a new archive from scratch.
            if (zipFile.exists() && !overwrite)
                updateZip();
            else createZip();
        }

        else if (UNZIP.equalsIgnoreCase(action)) {
            extract();
        }

        else if (DELETE.equalsIgnoreCase(action)) {
            deleteEntries();
        }

        return EVAL_PAGE;

    }

    /**
     * Returns true for VFS paths without opening them. For local files, only a
     * java.util.zip.ZipException marks the file unsupported; any other IOException, such as a
     * missing file, leaves the result true and lets the later read report it.
     */
    private boolean isZipFile() {
        boolean isSupported = true;

        ZipFile zipFile = null;
        if (VFSFileFactory.checkIfVFile(file)) {
            return isSupported;
        }

        try {
            zipFile = new ZipFile(file);
        } catch(IOException e) {
            if (e instanceof java.util.zip.ZipException)
                isSupported = false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                }
            }
        }
        return isSupported;
    }

    private void listZip() {
        if (!isZipFile())
            throw new ZipUnsupportedFormatException(action, file);

        // Filled with entries that pass the checks below and stored in the page under the name
        // attribute.
        ZipEntryTable zipEntryTable = new ZipEntryTable(false);
        ZipEntry tempEntry;
        ZipEntry entry;
        ZipInputStream zis = null;

        try {
            zis = new ZipInputStream(VFSFileFactory.getInputStream(file));
            entry = zis.getNextEntry();
            while (entry != null) {
                // The next entry is fetched before the current one is handled, and the loop ends
                // when that look-ahead returns null.
                tempEntry = zis.getNextEntry();

                // Folder entries are listed only when showDirectory is set; files are always
                // tested against the filter.
                if (!entry.isDirectory() || isShowDirectory()) {
                    if (matchesFilter(entry)) {
                        zipEntryTable.addEntry(entry);
                    }
                }
                entry = tempEntry;
            }

            pageContext.setAttribute(name, zipEntryTable);
        }
        catch (IOException e) {
            throw new ZipException(e, LIST, file);
        }
        finally {
            if (zis != null) try {
                zis.close();
            }
            catch (IOException e) {
            }
        }
    }

    /**
     * Writes a fresh archive, replacing any file at that path.
     */
    private void createZip() {
        ZipOutputStream zos = null;
        File zipFile = VFSFileFactory.getFileObject(file);

        File parent = zipFile.getParentFile();
        // The parent folder must already exist; a path with no parent also fails here.
        if (parent == null  || !parent.exists())
            throw new InvalidFileException(file);

        try {
            Map entriesVsFileMap = getEntriesVsFileMap();
            // The empty check runs before the output stream opens, so no empty archive file is
            // left on disk.
            if (entriesVsFileMap.size() == 0)
                throw new EmptyZipFileException();
            zos = new ZipOutputStream(VFSFileFactory.getOutputStream(zipFile));
            writeEntriesToZip(entriesVsFileMap, zos);

        } catch (IOException ioe) {
            throw new ZipException(ioe, ZIP, file);
        } finally {
            try {
                if (zos != null) {
                    zos.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * Merges new entries into an existing archive. Old entries are streamed into a temp zip, new
     * ones are appended, and the temp file is copied over the original.
     */
    private void updateZip() {
        if (!isZipFile())
            throw new ZipUnsupportedFormatException(action, file);

        ZipOutputStream tempOs = null;
        ZipInputStream zis = null;

        File tempFile = getTempFile();
        try {
            // Built before the old archive is read, so its keys can decide which old entries are
            // dropped.
            Map entriesVsFileMap = getEntriesVsFileMap();

            zis = new ZipInputStream(VFSFileFactory.getInputStream(file));
            tempOs = new ZipOutputStream(getTempOutputStream(tempFile));

            ZipEntry zipEntry;
            while ((zipEntry = zis.getNextEntry()) != null) {
                String entryName = zipEntry.getName();

                // Existing entries are replaced by new entries of the same name
                if (entriesVsFileMap.containsKey(entryName))
                    continue;

                ZipEntry tempEntry = new ZipEntry(zipEntry);
                // The entry is recompressed, so its old compressed size no longer applies
                tempEntry.setCompressedSize(-1);
                tempOs.putNextEntry(tempEntry);
                IOUtils.write(zis, tempOs);
                tempOs.closeEntry();
            }

            writeEntriesToZip(entriesVsFileMap, tempOs);
            // Both streams are closed before the copy, because the zip central directory is
            // written only when the output stream closes; the later closes in finally do no
            // further work.
            tempOs.close();
            zis.close();
            IOUtils.copyFile(tempFile, VFSFileFactory.getFileObject(file));
        }
        catch (IOException e) {
            throw new ZipException(e, ZIP, file);
        }
        finally {
            try {
                if (tempOs != null) {
                    tempOs.close();
                }
            } catch (IOException ioe) {
            }
            // The temp file is removed whether the update worked or not.
            tempFile.delete();
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException ioe) {
            }
        }
    }

    /**
     * Without a security manager the temp stream opens directly. With one, it opens inside a
     * privileged block, so permissions of the calling code on the stack do not limit access to the
     * temp location.
     */
    private OutputStream getTempOutputStream(final File tempFile) throws FileNotFoundException {
        
        if(System.getSecurityManager() == null) {
            return VFSFileFactory.getOutputStream( tempFile );
        }
        
        try {
            return (OutputStream)AccessController.doPrivileged(new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    return VFSFileFactory.getOutputStream( tempFile );
                }
            });
        }
        catch(PrivilegedActionException e) {
            // The wrapped checked exception is rethrown as FileNotFoundException, the only checked
            // type this method declares.
            throw (FileNotFoundException)e.getException();
        }
        
    }

    /**
     * Streams every entry that passes the filter into destination. Existing files are kept unless
     * overwrite is set, and folders are created as needed.
     */
    private void extract() {
        if (!isZipFile())
            throw new ZipUnsupportedFormatException(action, file);

        ZipEntry entry;
        ZipInputStream zis = null;

        File destDir = VFSFileFactory.getFileObject(destination);
        // The destination must already exist and must be a folder; it is never created here.
        if (!destDir.exists() || destDir.isFile())
            throw new InvalidDestinationException(destDir.getAbsolutePath());

        try {
            zis = new ZipInputStream(VFSFileFactory.getInputStream(file));

            while ((entry = zis.getNextEntry()) != null) {

                if (!matchesFilter(entry))
                    continue;

                // This local variable hides the name field, which stays the list result variable.
                String name = entry.getName();

                // Entries that would resolve outside the destination are skipped
                if (isUnsafeEntryName(name))
                    continue;

                File dest = VFSFileFactory.getFileObject(destDir, name);

                // Without storepath the entry is flattened: "a/b/c.txt" lands at
                // destination/c.txt, and entries with the same last name land on the same file.
                if (!this.storepath)
                    dest = VFSFileFactory.getFileObject(destDir, dest.getName());

                // The skip works per entry, so one existing file does not stop the other entries.
                if (dest.exists() && !overwrite)
                    continue;

                if (entry.isDirectory()) {
                    dest.mkdirs();
                    continue;
                }
                File parent = dest.getParentFile();
                // Needed for file entries whose folder had no entry of its own, or came later in
                // the archive.
                if (!parent.exists())
                    parent.mkdirs();

                java.io.OutputStream fos = null;
                try {
                    fos = VFSFileFactory.getOutputStream(dest);
                    IOUtils.write(zis, fos);
                }
                catch (IOException ioe) {
                    // A write failure for one entry stops the whole extraction and names the entry
                    // in the exception.
                    throw new ZipExtractException(ioe, file, name);
                }
                finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                    }
                }
            }
        }
        catch (IOException e) {
            throw new ZipException(e, UNZIP, file);
        }
        finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException ioe) {
                }
            }
        }

    }

    /**
     * Backslashes become slashes before splitting, so "a\\..\\b" gives segments "a", "..", "b" and
     * is rejected. Only a whole ".." segment counts, so "a..b/c" is allowed.
     */
    private boolean isUnsafeEntryName(String entryName) {
        String[] segments = entryName.replace('\\', '/').split("/");
        for (int i = 0; i < segments.length; i++) {
            if ("..".equals(segments[i]))
                return true;
        }
        return false;
    }

    /**
     * Decodes the whole entry with the charset attribute and stores the text under variable.
     */
    private void read() {
        byte[] bytes = readZipEntry();
        try {
            String content = new String(bytes, charset);
            pageContext.setAttribute(variable, content);
        }
        catch (UnsupportedEncodingException e) {
            throw new ZipException(e, action, file);
        }
    }

    /**
     * Reads the entry named by entrypath fully into memory. Local files use ZipFile's direct
     * lookup; VFS paths go to a sequential scan.
     */
    private byte[] readZipEntry() {
        if (VFSFileFactory.checkIfVFile(file)) {
            return readZipEntryFromVFile();
        }

        ZipFile zip = null;
        InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            zip = new ZipFile(file);
            // Zip entry names use forward slashes, so "dir\\f.txt" is looked up as "dir/f.txt".
            String pathStr = entrypath.replace('\\', '/');
            ZipEntry entry = zip.getEntry(pathStr);
            if (entry == null)
                throw new ZipEntryNotFoundException(entrypath);

            in = zip.getInputStream(entry);
            IOUtils.write(in, out);
        }

        catch (IOException e) {
            throw new ZipException(e, action, file);
        }

        finally {
            if (in != null) {
                try {
                    in.close();
                }
                catch (IOException ioe) {
                }
            }

            if (zip != null) {
                try {
                    zip.close();
                }
                catch (IOException ioe) {
                }
            }
            try {
                out.close();
            }
            catch (IOException ioe) {
            }
        }
        // The byte array is taken after out is closed; closing a ByteArrayOutputStream keeps its
        // contents.
        return out.toByteArray();
    }


    /**
     * A sequential scan for VFS archives. Names are compared exactly after the slash change, and
     * the scan reads to the end of the archive even after a match.
     */
    private byte[] readZipEntryFromVFile() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipInputStream zis = null;
        try {
            zis = new ZipInputStream(VFSFileFactory.getInputStream(file));
            String pathStr = entrypath.replace('\\', '/');
            boolean found = false;
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                if (entry.getName().equals(pathStr)) {
                    found = true;
                    IOUtils.write(zis, out);
                }
            }

            if (!found)
                throw new ZipEntryNotFoundException(entrypath);
        }

        catch (IOException e) {
            throw new ZipException(e, action, file);
        }

        finally {
            if (zis != null) {
                try {
                    zis.close();
                }
                catch (IOException ioe) {
                }
            }
            try {
                out.close();
            }
            catch (IOException ioe) {
            }
        }
        return out.toByteArray();
    }

    /**
     * Same lookup as read(), but the raw bytes are stored under variable without decoding.
     */
    private void readBinary() {
        byte[] content = readZipEntry();
        pageContext.setAttribute(variable, content);
    }

    /**
     * Rebuilds the archive without the entries that match the filter, in a temp file that is
     * copied back over the original.
     */
    private void deleteEntries() {
        if (!isZipFile())
            throw new ZipUnsupportedFormatException(action, file);

        ZipInputStream zis = null;
        ZipOutputStream tempOs = null;

        File tempFile = getTempFile();
        try {
            zis = new ZipInputStream(VFSFileFactory.getInputStream(file));
            tempOs = new ZipOutputStream(getTempOutputStream(tempFile));

            ZipEntry entry;

            int entryCount = 0;

            while ((entry = zis.getNextEntry()) != null) {
                if (matchesFilter(entry))
                    continue;

                // Only the name and time carry over, so size, CRC and compressed size are worked
                // out again as the data is rewritten.
                ZipEntry newEntry = new ZipEntry(entry.getName());
                newEntry.setTime(entry.getTime());
                tempOs.putNextEntry(newEntry);
                IOUtils.write(zis, tempOs);
                tempOs.closeEntry();
                entryCount++;
            }
            // Thrown before the copy, so the original archive is left as it was when every entry
            // would be deleted; the temp file is still removed in finally.
            if (entryCount == 0)
                throw new DeleteAllEntriesException();

            tempOs.close();
            zis.close();
            IOUtils.copyFile(tempFile, VFSFileFactory.getFileObject(file));
        }
        catch (IOException e) {
            throw new ZipException(e, DELETE, file);
        }
        finally {
            try {
                if (zis != null) {
                    zis.close();
                }
                if (tempOs != null) {
                    tempOs.close();
                }
                tempFile.delete();
            } catch (IOException ioe) {
            }
        }

    }

    /**
     * Values are either a File or a byte array. Entry order follows the HashMap, not the order in
     * which sources or params were given.
     */
    private void writeEntriesToZip(Map entriesVsFileMap, ZipOutputStream zos)
            throws IOException {
        Iterator iter = entriesVsFileMap.keySet().iterator();
        while (iter.hasNext()) {
            String entryName = (String) iter.next();
            Object val = entriesVsFileMap.get(entryName);
            ZipEntry zipEntry = new ZipEntry(entryName);

            if (val instanceof File) {
                File entryFile = (File) val;
                // A folder becomes an entry with no data; its name already ends in "/" from
                // listFiles.
                if (entryFile.isDirectory()) {
                    zos.putNextEntry(zipEntry);
                }
                else {
                    InputStream fis = null;
                    try {
                        fis = VFSFileFactory.getInputStream(entryFile);
                        // File entries keep the file's last-modified time.
                        zipEntry.setTime(entryFile.lastModified());
                        zos.putNextEntry(zipEntry);
                        IOUtils.write(fis, zos);
                    }
                    finally {
                        try {
                            if (fis != null) {
                                fis.close();
                            }
                        } catch (IOException e) {
                        }
                    }
                }
            }
            else {
                // Inline param content is timestamped with the current time, as it has no file
                // time.
                byte[] content = (byte[]) val;
                zipEntry.setTime(System.currentTimeMillis());
                zos.putNextEntry(zipEntry);
                zos.write(content);
            }
            zos.closeEntry();
        }

    }

    /**
     * Builds the entry-name-to-source map for zipping. Without params, only the tag's source is
     * used; with params, the tag's source is ignored and params are processed in list order, a
     * later param replacing an earlier entry of the same name.
     */
    private Map getEntriesVsFileMap() throws UnsupportedEncodingException {
        if (prefix != null && prefix.length() > 0) {
            // Normalizes the prefix field in place, for example "img\\" or "img" becomes "img/". A
            // second call leaves it unchanged.
            prefix = prefix.replace('\\', '/');
            if (prefix.charAt(prefix.length() - 1) != '/')
                prefix += "/";
        }

        Map entriesFileMap = new HashMap();

        if (zipParams == null) {
            if (source == null)
                throw new NoSourceSpecifiedException();

            // Repeats the setter's existence check, since the path may have changed on disk since
            // the attribute was set.
            if (source.length() == 0 || !VFSFileFactory.getFileObject(source).exists()) {
                throw new InvalidSourceException(source);
            }
            populateEntriesFileMap(source, null, prefix, zipFilter, entriesFileMap);
            return entriesFileMap;
        }

        ZipParam zipParam;
        for (int i = 0; i < zipParams.size(); i++) {
            zipParam = (ZipParam) zipParams.get(i);

            if (zipParam.getContent() != null) {
                // Param content is keyed by the param's entrypath and stored as bytes, not as a
                // File.
                entriesFileMap.put(zipParam.getEntrypath(), zipParam.getContentBytes());
            } else {
                populateEntriesFileMap(zipParam.getSource(), zipParam.getEntrypath(), zipParam.getPrefix(), zipParam.getZipFilter(), entriesFileMap);
            }

        }
        return entriesFileMap;
    }

    /**
     * A single file gives one entry. With storepath, entrypath wins, then prefix plus name, for
     * example prefix "img/" and "logo.png" gives "img/logo.png". A folder is walked with itself as
     * the root.
     */
    private void populateEntriesFileMap(String file, String path, String prefix, ZipFilter zipFilter, Map entriesFileMap) {
        File srcFile = VFSFileFactory.getFileObject(file);
        if (srcFile.isFile()) {
            String entryName;

            if (this.storepath)
                entryName = path != null ? path : (prefix == null ? srcFile.getName() : (prefix + srcFile.getName()));
            else
                entryName = srcFile.getName();

            entryName = entryName.replace('\\', '/');
            entriesFileMap.put(entryName, srcFile);
            return;
        }
        // The folder is its own root, so its name does not show up in entry names, only the paths
        // below it.
        listFiles(srcFile, srcFile, prefix, entriesFileMap, zipFilter);
    }

    /**
     * Takes the path relative to rootFile: root /data/src and file /data/src/a/b.txt give
     * "/a/b.txt", then "a/b.txt", then with prefix "img/" the result is "img/a/b.txt".
     */
    private String getEntryName(File file, File rootFile, String prefix) {
        String filePath = file.getAbsolutePath();
        String root = rootFile.getAbsolutePath();
        String entryName = filePath.substring(root.length());

        if (entryName.charAt(0) == File.separatorChar)
            entryName = entryName.substring(1);

        if (prefix != null)
            entryName = prefix + entryName;

        // On platforms whose separator is a backslash, this turns the name into zip form.
        entryName = entryName.replace('\\', '/');

        return entryName;
    }

    /**
     * Walks dir through the filter. Folders are listed only when storepath is on, and their names
     * always end in "/"; they are recursed into either way. Without storepath, files with equal
     * names overwrite one another in the map.
     */
    private void listFiles(File dir, File rootFile, String prefix, Map entriesFileMap, ZipFilter filter) {
        File files[] = dir.listFiles(filter);
        for (int i = 0; i < files.length; i++) {
            File child = files[i];
            if (child.isFile()) {

                if (this.storepath)
                    entriesFileMap.put(getEntryName(child, rootFile, prefix), child);
                else
                    entriesFileMap.put(child.getName(), child);
            }
            else {
                if (this.storepath){
                    String entryName = getEntryName(child, rootFile, prefix);
                    if (!entryName.endsWith("/"))
                        entryName += "/";
                    entriesFileMap.put(entryName, child);
                }
                // The same rootFile is passed down so nested entry names stay relative to the top
                // source folder.
                listFiles(child, rootFile, prefix, entriesFileMap, filter);
            }
        }
    }

    private File getTempFile() {
        // Uses the "~zip" tag to get a temp path for the current page; update and delete both
        // delete it when they finish.
        return new File(Utils.getTempFile(pageContext, "~zip"));
    }

    /**
     * Without params, the tag's own filter decides. With params, an entry matches if any param's
     * filter accepts it.
     */
    private boolean matchesFilter(ZipEntry zipEntry) {
        if (zipParams == null)
            return zipFilter.accept(zipEntry);

        for (int i = 0; i < zipParams.size(); i++) {
            ZipParam zipParam = (ZipParam) zipParams.get(i);
            if (zipParam.getZipFilter().accept(zipEntry))
                return true;
        }
        return false;
    }

    /**
     * Resets attributes to their declared defaults before the instance is reused; charset and
     * storepath keep their last values.
     */
    public void release() {

        action = ZIP; // default value
        file = null;
        name = null;
        source = null;
        destination = null;
        filter = null;
        recurse = true; // default value
        prefix = null;
        entrypath = null;
        showDirectory = false; // default value
        overwrite = false; // default value
        zipParams = null;
        zipFilter = null;
        variable = null;
        super.release();
    }

    /****************************************************************
     *
     * Inner Exception Classes
     *
     *****************************************************************/

    public static class ZipException extends ApplicationException {

        private String action;
        private String file;

        /**
         * Wraps the underlying I/O failure together with the action and archive path it happened
         * on.
         */
        public ZipException(Exception e, String action, String file) {
            super(e);
            this.action = action;
            this.file = file;
        }

        public String getAction() {
            return action;
        }

        public String getFile() {
            return file;
        }
    }

    /**
     * Thrown when isZipFile rejects the archive, before any stream is opened.
     */
    public static class ZipUnsupportedFormatException extends
            ApplicationException {

        private String file;
        private String action;

        public ZipUnsupportedFormatException(String action, String file) {
            this.action = action;
            this.file = file;
        }

        public ZipUnsupportedFormatException(Exception e, String action, String file) {
            super(e);
            this.action = action;
            this.file = file;
        }

        public String getAction() {
            return action;
        }

        public String getFile() {
            return file;
        }
    }

    /**
     * Reports the archive and the entry whose output file could not be written.
     */
    public static class ZipExtractException extends ApplicationException {

        private String zipFile;
        private String entryName;

        public ZipExtractException(Exception e, String zipFile,
                                   String entryName) {
            super(e);
            this.zipFile = zipFile;
            this.entryName = entryName;
        }

        public String getEntryName() {
            return entryName;
        }

        public String getZipFile() {
            return zipFile;
        }
    }

    public static class InvalidSourceException extends ApplicationException {
        private String source;

        public InvalidSourceException(String source) {
            this.source = source;
        }

        public String getSource() {
            return source;
        }
    }

    /**
     * Thrown when zipping with neither params nor a source attribute.
     */
    public static class NoSourceSpecifiedException extends ApplicationException {
        public NoSourceSpecifiedException() {
        }
    }

    public static class InvalidDestinationException extends
            ApplicationException {
        private String destination;

        public InvalidDestinationException(String destination) {
            this.destination = destination;
        }

        public String getDestination() {
            return destination;
        }
    }

    public static class ZipEntryNotFoundException extends ApplicationException {
        private String path;

        public ZipEntryNotFoundException(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    public static class InvalidFileException extends ApplicationException {

        private String file;

        public InvalidFileException(String file) {
            this.file = file;
        }

        public String getFile() {
            return file;
        }
    }

    /**
     * Raised by createZip when the sources give no entries.
     */
    public static class EmptyZipFileException extends ApplicationException {
        public EmptyZipFileException() {
        }
    }

    /**
     * Raised when deleting would leave the archive with no entries.
     */
    public static class DeleteAllEntriesException extends ApplicationException {
        public DeleteAllEntriesException() {
        }
    }


}
