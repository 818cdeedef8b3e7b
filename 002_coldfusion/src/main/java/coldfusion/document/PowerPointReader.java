/*
 * Loads a slide show once at construction and renders its slides to PNG files. Each file is named
 * from the source's base name and a 1-based slide number, such as deck_slide_3.png for deck.ppt.
 * Loading also stores the show's page size, which sets the size of every image. Callers may set an
 * output directory before exporting. Each export method returns the absolute paths it wrote, in
 * request order.
 */
package coldfusion.document;

import coldfusion.runtime.ApplicationException;
import coldfusion.vfs.VFSFileFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.apache.poi.hslf.model.Slide;
import org.apache.poi.hslf.usermodel.SlideShow;

public class PowerPointReader
{
	private static String separator = File.separator;
	/**
	 * Static, so it is shared by every reader and holds the file name of the most recently
	 * constructed one.
	 */
	private static String pptfilename = null;
	private File outputdir = null;
	private Slide[] slides = null;
	private String basename;
	/**
	 * Page size of the loaded show, set as a side effect of getPPTSlides; every image uses its
	 * width and height.
	 */
	Dimension pgsize;
	
	public PowerPointReader(String filename)
	{
		slides = getPPTSlides(filename);
		pptfilename = filename;
		basename = getBaseName(pptfilename);
	}
	
	public String exportSlideToImage(String filename, Slide slide, int height, int width)
	{
		FileOutputStream out = null;
		File imgoutputdir = null;
		
		try
		{			
			// New TYPE_INT_RGB pixels start black, so the page is painted white first and any area
			// the slide leaves undrawn shows as white.
			BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = img.createGraphics();
			
			graphics.setPaint(Color.white);
			graphics.fill(new Rectangle2D.Float(0, 0, width, height));
			try
			{
				// drawing errors are ignored; whatever was drawn is exported
				slide.draw(graphics);	
			}
			catch(Exception e)
			{
				
			}
			if (outputdir != null)
			{
				imgoutputdir = VFSFileFactory.getFileObject(outputdir, filename);
			}
			else
			{
				imgoutputdir = VFSFileFactory.getFileObject(filename);
			}
			
			out = (FileOutputStream) VFSFileFactory.getOutputStream(imgoutputdir);
			    				
			ImageIO.write(img, "png", out);
		}
		catch (IOException e)
		{
			throw new PowerPointReaderException(e.getMessage());
		}
		finally
		{
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch(Exception e)
				{	
				}
			}
		}
		
		if (imgoutputdir != null)
			return imgoutputdir.getAbsolutePath();
		return "";
	}
	
	public String[] exportSlides()
	{
		String[] filenames = new String[slides.length];
		for(int i=0; i < slides.length; i++)
		{
			filenames[i] = exportSlides(i+1);
		}
		return filenames;
	}
	
	public String[] exportSlides(int startindex, int endindex)
	{
		// Both bounds are inclusive and 1-based: exporting 2 to 4 fills three entries with slides
		// 2, 3 and 4. Each number is checked by the single-slide overload.
		String[] filenames = new String[endindex - startindex + 1];
		int index = 0;
		for(int i=startindex; i <= endindex; i++)
		{
			filenames[index++] = exportSlides(i);
		}
		return filenames;
	}
	
	public String exportSlides(int slideno)
	{
		// Slide numbers are 1-based, so a show with 5 slides accepts 1 to 5, and slideno 5 maps to
		// slides[4].
		if (slideno < 1 || slideno > slides.length)
		{
			throw new InvalidSlideNumberException(slideno);
		}		
		String imgfilename = basename+"_slide_" +slideno+ ".png";
		return exportSlideToImage(imgfilename, slides[slideno-1], pgsize.height, pgsize.width);		
	}
	
	public String[] exportSlides(ArrayList<Integer> range)
	{
		String[] filenames = null;
		filenames = new String[range.size()];
		for(int i=0; i < range.size(); i++)
		{
			int slideno = (int)range.get(i);
			// Only the upper bound is checked here; numbers below 1 are rejected by the
			// single-slide overload. A number listed twice is rendered twice to the same file
			// name.
			if (slideno > slides.length)
			{
				throw new InvalidSlideNumberException(slideno);
			}
			filenames[i] = exportSlides(slideno);
		}
		return filenames;
	}
	
	public void setupOutputDir(File dir)
	{
		outputdir = dir;
	}
	
	private String getBaseName(String filename)
	{
		String name = new File(filename).getName();
		// The last dot splits off the extension, so report.v2.ppt becomes report.v2, and a name
		// without a dot is kept whole.
		int dot = name.lastIndexOf(".");		
		if (dot < 0)
			return name;
		return name.substring(0, dot);
	}
	
	private Slide[] getPPTSlides(String filename)
	{
		FileInputStream is = null;    		
		Slide[] slides = null;
		
		try
		{    	    	
			File file = VFSFileFactory.getFileObject(filename);    			
			is = (FileInputStream) VFSFileFactory.getInputStream(file);
						
			SlideShow ppt = new SlideShow(is);

			slides = ppt.getSlides();
			pgsize = ppt.getPageSize();
		}
		catch (IOException e)
		{
			throw new PowerPointReaderException(e.getMessage());
		}
		finally
		{
			if (is  !=null)
			{
				try
				{
					is.close();
				}
				catch(Exception e)
				{
					
				}
			}			
		}
		
		return slides;
	}
	
	public class InvalidSlideNumberException extends ApplicationException
	{

		public int slidenumber;

		public InvalidSlideNumberException(int slidenumber)
		{
			this.slidenumber = slidenumber;
		}
	}
}
