/*
 * Preloads the images referenced by an HTML viewport. retrieveImageSrc walks the element tree,
 * turns each image reference into an AWT Image registered with one MediaTracker, and then blocks
 * until all of them load or the request timeout passes.
 */
package coldfusion.document;

import coldfusion.server.ServiceFactory;

import ice.pilots.html4.DDocument;
import ice.pilots.html4.DElement;
import ice.pilots.html4.DImageElement;
import ice.pilots.html4.DNode;
import ice.pilots.html4.ThePilot;
import ice.storm.Viewport;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;

public class DocumentImageRetriever
{
	private MediaTracker mediaTracker = null;
	private int image_id = 0;
	private URL baseUrl = null;
	/**
	 * The runtime's request timeout limit is multiplied by 1000 to give the wait in milliseconds.
	 */
	private long requestTimeOut = ServiceFactory.getRuntimeService().getRequestTimeoutLimit() * 1000L;

	public DocumentImageRetriever()
	{
		mediaTracker = new MediaTracker(new DocuemntFakeComponent());
	}

	public void retrieveImageSrc(Viewport v)
	{
		if (v != null && v.getPilot() instanceof ThePilot) //only HTML content is scanned
		{
			ThePilot pilot = (ice.pilots.html4.ThePilot) v.getPilot();
			// processImageSrc reads baseUrl, so it must be set before the walk starts.
			baseUrl = v.getBaseURL();
			DDocument doc = (DDocument) pilot.getDocument();
			fetch((DElement) doc.getFirstChild(), 1);
			waitForImages();
		}
	}

	/**
	 * Walk the element tree and queue every image found for loading.
	 */
	private void fetch(DElement e, int tab)
	{
		for (DNode n = (DNode) e.getFirstChild(); n != null; n = (DNode) n.getNextSibling())
		{
			if (n instanceof DElement)
			{
				if (n instanceof DImageElement)
				{
					DImageElement element = (DImageElement) n;
					String src = element.getSrc();
					processImageSrc(src);
				}
				else
				{
					//check if object tag identifies any image
					String type = ((DElement) n).getAttribute("type");
					String data = ((DElement) n).getAttribute("data");
					if ((type != null) && (data != null))
					{
						type = type.trim().toLowerCase();
						if (type.startsWith("image"))
						{
							processImageSrc(data);
						}
					}
				}
				// Every element is walked into, images included, so references at any depth are
				// found.
				fetch((DElement) n, tab + 1);
			}
		}
	}

	private void processImageSrc(String src)
	{
		URL url = null;
		try
		{
			File f = new File(src);
			if (!f.isFile())
			{
				url = new URL(baseUrl, src);
			}
			else
			{
				url = f.toURL();
			}

			Image image = Toolkit.getDefaultToolkit().getImage(url);
			addImageToTracker(image);
		}
		catch (Exception e)
		{
		}
	}

	private synchronized void addImageToTracker(Image image)
	{
		mediaTracker.addImage(image, ++image_id);
	}

  private synchronized void waitForImages ()
  {
      try
      {
          mediaTracker.waitForAll (requestTimeOut);
      }
      catch (InterruptedException e)
      {
      }
  }

	// only needed to construct the MediaTracker
	private static class DocuemntFakeComponent extends Component
	{
	}
}
