package coldfusion.tagext.net;

import coldfusion.sql.QueryTable;

import java.sql.Date;
import java.util.Vector;

import org.apache.commons.net.ftp.FTPFile;

/**
 * Query result for an FTP directory listing, one row per FTPFile, with the eight columns defined
 * by FtpTagTableMetaData.
 */
class FtpTagTable extends QueryTable {

    /**
     * populates the table.
     *
     * @param files Vector of FTPFile objects representing the files to be added to the table.
     * @param workingDir the current ftp working directory.
     * @param username the username used to login with.
     * @param password the password used to login with. 
     * @param server the server the ftp connection was made to.
     * @param port the port number used.
     */
    public void populate(Vector files, String workingDir, String username, String password, String server, int port) {
        // Metadata is set before the null check so even an empty result still exposes all eight
        // column names.
        this.meta = new FtpTagTableMetaData();
        this.col_count = meta.getColumnCount();
        this.col_names = meta.getColumnLabels();

        if (files == null) {
            this.row_count = 0;
            return;
        }

        // Path and URL are built by plain concatenation, so the directory must end in "/"; e.g.
        // "/pub" plus "a.txt" gives "/pub/a.txt".
        if (!workingDir.endsWith("/")) {
            workingDir = workingDir + "/";
        }
        for (int i = 0; i < files.size(); i++) {
            Object[] col_data = new Object[col_count];
            FTPFile file = (FTPFile) files.get(i);     

            col_data[0] = file.getName();
            col_data[1] = workingDir + file.getName();            
            // The port is not part of the URL, and the server is inserted as given.
            col_data[2] = "ftp://" + server + workingDir + file.getName();            
            col_data[3] = new Long(file.getSize());
            // The Unix epoch date is the fallback whenever the listing gives no usable timestamp.
            if (file.getTimestamp() != null) {
                try {
                    col_data[4] = file.getTimestamp().getTime();
                } catch (Exception iae) {
                    // The timestamp could not be converted. Use default date.
                    col_data[4] = new Date(0);
                }
            } else {                
                // No timestamp returned. Use default date.
                col_data[4] = new Date(0);
            }
            col_data[5] = "";
            // Values are the strings "YES" and "NO", matching the VARCHAR type of column 6.
            col_data[6] = file.isDirectory() ? "YES" : "NO";            
            col_data[7] = "not currently supported";
            addRow(col_data);
        }
    }
}
