/*
 * Holds an image, a directory path and a graph ID, and builds an image file path from the ID.
 */
package coldfusion.graph;

public class GraphBean
{

  String _image = null;
  String _path = null;
  String _graphID = null;

  GraphBean(String image, String path, String graphID)
  {
    _image = image;
    _path = path;
    _graphID = graphID;
  }

  public String getImage()
  {
    return _image;
  }

  public String getImagePath()
  {
    // The ID needs two distinct underscores, or substring throws. For example, "a_chart1_png"
    // becomes path + separator + "chart1.png".
    int bIdx = _graphID.indexOf('_');
    int eIdx = _graphID.lastIndexOf('_');
    String filePrefix = _graphID.substring(bIdx + 1, eIdx);
    String fileType = _graphID.substring(eIdx + 1, _graphID.length());

    return _path + System.getProperty("file.separator") 
                 + filePrefix 
                 + "." + fileType;
  }

}
