/*
 * Collects the pages of a FlashPaper movie. Each saved page's drawing tags become a one-frame
 * sprite, exported from its own frame of the shared movie. The page's links, link types and
 * anchors are copied into per-page lists at the same time. Callers alternate drawing, saveContent
 * (or restoreState) and nextFrame. FlashPaperWriter later reads these lists back by page index to
 * build its scripts and page list clip.
 */
package coldfusion.document;

import flex.compiler.optimizer.Frame;
import flex.compiler.optimizer.Movie;

import java.util.ArrayList;
import java.util.HashMap;

import macromedia.swf.tags.DefineSprite;
import macromedia.swf.tags.FrameLabel;
import macromedia.swf.types.TagList;

public class FlashPaperContentByte
  extends FlashContent
{
  private Frame mCurrentFrame = null;
  private CFDocument mDocument = null;
  private ArrayList mPageList = null;
  private ArrayList mAnchorListByPage;
  private boolean mIsFirstFrame = true;
  
  public FlashPaperContentByte(CFDocument doc, Movie movie)
  {
    super(movie);
    this.mDocument = doc;
    this.mCurrentFrame = new Frame();
    this.mPageList = new ArrayList();
    this.mAnchorListByPage = new ArrayList();
  }
  
  public void nextFrame()
  {
    // Before the first page is saved, the frame made in the constructor is still unused, so it is
    // kept rather than replaced.
    if (!this.mIsFirstFrame) {
      this.mCurrentFrame = new Frame();
    }
  }
  
  public void restoreState()
  {
    saveContent();
  }
  
  public void saveContent()
  {
    // With no graphics nothing is recorded, so the four per-page lists only grow together and stay
    // aligned by page index.
    if (this.graphics2D != null)
    {
      ArrayList pageLinkList = new ArrayList();
      pageLinkList.addAll(this.graphics2D.getLinks());
      HashMap pageLinkTypeMap = new HashMap();
      pageLinkTypeMap.putAll(this.graphics2D.getLinkTypeMap());
      this.mLinkListByPage.add(pageLinkList);
      this.mLinkTypeListByPage.add(pageLinkTypeMap);
      DefineSprite defineSprite = new DefineSprite();
      defineSprite.framecount = 1;
      defineSprite.tagList = new TagList();
      defineSprite.tagList.tags.addAll(this.graphics2D.getTags().tags);
      // One is added to the document's current page number, so a current page of 0 gives the name
      // "page1".
      defineSprite.name = ("page" + (this.mDocument.getCurrentPageNumber() + 1));
      this.mCurrentFrame.addExport(defineSprite.name, defineSprite);
      // Only the first saved page's frame gets this label.
      if (this.mIsFirstFrame)
      {
        this.mIsFirstFrame = false;
        FrameLabel label = new FrameLabel();
        label.label = "FlashPaperDocumentBody";
        this.mCurrentFrame.label = label;
      }
      this.movie.frames.add(this.mCurrentFrame);
      ArrayList pageAnchorList = new ArrayList();
      pageAnchorList.addAll(this.graphics2D.getAnchors());
      this.mAnchorListByPage.add(pageAnchorList);
      // The buffers are cleared after copying so the next page starts empty; the copies made above
      // keep this page's data.
      this.graphics2D.getTags().tags.clear();
      this.graphics2D.getLinks().clear();
      this.graphics2D.getAnchors().clear();
      this.graphics2D.getLinkTypeMap().clear();
      this.mPageList.add(defineSprite);
    }
  }
  
  public ArrayList getPageList()
  {
    return this.mPageList;
  }
  
  public ArrayList getAnchors()
  {
    return this.mAnchorListByPage;
  }
  
  public ArrayList getLinks()
  {
    return this.mLinkListByPage;
  }
  
  public ArrayList getLinkTypes()
  {
    return this.mLinkTypeListByPage;
  }
}
