/*
 * Serializable holder for the pieces of a chart's HTML: id, image source path, image-map area
 * markup and node info. getImgTag fills these into a fixed snippet: an img bound to the map, a
 * hidden fixed-position tooltip div, a map holding the areas, and then the node info.
 */
package coldfusion.graph;

import java.io.Serializable;

public class ChartImageTagTemplate implements Serializable {
	private String id;
	private String imageServletPath;
	private String htmlArea;
	private String nodeInfo;
	
	public String getImgTag() {
		String imgTag = "\n<img border=\"0\" class=\"chart\" id=\"{{id}}-img\" src=\"{{imageSrc}}\" usemap=\"#{{id}}-map\"/>"
			+ "\n<div id=\"{{id}}-tooltip\" style=\"position:fixed;display:none;\"></div>"
			+ "\n<map id=\"{{id}}-map\" name=\"{{id}}-map\">"
			+ "\n{{map}}"
			+ "\n</map>"
			+ "\n{{nodeInfo}}";
		
		// Every occurrence of a placeholder is replaced, e.g. id "c1" gives "c1-img", "#c1-map"
		// and "c1-tooltip". All four fields must be set first, since String.replace throws on a
		// null replacement.
		imgTag = imgTag.replace("{{id}}", this.id);
		imgTag = imgTag.replace("{{imageSrc}}", this.imageServletPath);
		imgTag = imgTag.replace("{{map}}", this.htmlArea);
		imgTag = imgTag.replace("{{nodeInfo}}", this.nodeInfo);
		return imgTag;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageServletPath() {
		return imageServletPath;
	}

	public void setImageServletPath(String imageServletPath) {
		this.imageServletPath = imageServletPath;
	}

	public String getHtmlArea() {
		return htmlArea;
	}

	public void setHtmlArea(String htmlArea) {
		this.htmlArea = htmlArea;
	}

	public String getNodeInfo() {
		return nodeInfo;
	}

	public void setNodeInfo(String nodeInfo) {
		this.nodeInfo = nodeInfo;
	}
}
