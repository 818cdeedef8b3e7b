/*
 * Holds a chart's image data, a directory path and an identifier from which getImagePath derives
 * the image file's path.
 */
package coldfusion.graph;

public class GraphBean {

    String _image;
    String _path;
    String _graphID;
    GraphBean(String image, String path, String graphID)
    {
        this._image=image;
        this._path=path;
        this._graphID=graphID;
    }
    public String getImage() {
        return _image;
    }
    public String getImagePath() {
        // The text between the first and last underscore is the file name and the text after the
        // last is its extension, e.g. "g_chart1_png" gives "chart1.png" under _path. The id needs
        // at least one underscore.
        int bIdx=_graphID.indexOf('_');
        int eIdx=_graphID.lastIndexOf('_');
        String filePrefix=_graphID.substring(bIdx+1,eIdx);
        String fileType=_graphID.substring(eIdx+1, _graphID.length());
        return _path + System.getProperty("file.separator") + filePrefix + "." + fileType;  
    }
}
