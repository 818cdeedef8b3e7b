package coldfusion.image;

import coldfusion.vfs.VFSFileFactory;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public class ImageReader {
	public static BufferedImage readImage(URL sourceUrl) throws ImageReadingException{
		BufferedImage image;
		String path = sourceUrl.getPath();
		
		String format = "";
		// A path without a dot yields the whole path as the format, which then fails the reader
		// lookup rather than the empty check.
		if (path != null) 
			format = path.substring(path.lastIndexOf('.')+1);
		
		//If no suffix specified or no such format available then throw error
		if (format.length() == 0)
			throw new NoImageFormatException();

		//Normalize case
		format = format.toLowerCase();
		Iterator readers = ImageIO.getImageReadersByFormatName(format);

		if (!readers.hasNext()) 
			throw new UnsupportedImageFormatException(format);


		try{
			// JPEGs go through a chosen JPEG reader with a fallback, and other formats go through
			// plain ImageIO.read.
			if (format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg")){
				image = ImageReader.readJPEGImage(sourceUrl);
			} else {
				image = ImageIO.read(sourceUrl);
			}
		} catch (Exception e){
			throw new ImageReadingException(e.toString());
		}

		if (image == null) {
			throw new UnableToCreateImageException();
		}

		return image;
	}
	/*
	 *  Method to read the BufferedImage from the File and throw exceptions corresponding to 
	 *  more meaningful error codes.
	 */
	public static BufferedImage readImage(File sourceFile) throws ImageReadingException{

		BufferedImage image;
		String path = sourceFile.getPath();
		
		
		String format = "";
		if (path != null) 
			format = path.substring(path.lastIndexOf('.') + 1);

		
		//If no suffix specified then throw error
		if ( format.length() == 0) 
			throw new NoImageFormatException();


		InputStream inputStream = null;
		try {
			inputStream = VFSFileFactory.getInputStream(sourceFile);
			if (format.equalsIgnoreCase("jpg") || format.equalsIgnoreCase("jpeg")){
				image = ImageReader.readJPEGImage(inputStream,sourceFile);
			} else {
				image = ImageIO.read(inputStream);
			}
		}
		catch (IOException e) {        	
			throw new ImageReadingException(e.getMessage());
		} finally{
			if(inputStream != null)
				try {
					inputStream.close();
				} catch (IOException exc) {};
		}
		
		// ImageIO.read returns null when no registered reader recognises the data.
		if (image == null) throw new UnableToCreateImageException();		
		return image;
	}
	
	public static BufferedImage readImage(byte[] data) throws ImageReadingException{
		BufferedImage image;
		try{
			ImageInputStream iis = new MemoryCacheImageInputStream(new ByteArrayInputStream(data));
			image = ImageIO.read(iis);
		} catch (IOException e){
			throw new ImageReadingException(e.getMessage());
		}
		if (image == null) throw new UnableToCreateImageException();	
		return image;
	}

	/*
	 * Open URL stream and read the image with the JPEG reader.
	 * If the JPEG reader reports an unsupported image type, reopen the
	 * stream and fall back to ImageIO.read; on any other IIOException
	 * null is returned.
	 */
	public static BufferedImage readJPEGImage(URL url) throws IOException {
		BufferedImage image = null;
		InputStream istream = null;

		try {
			istream = url.openStream();
			image = readJPEGImage(ImageIO.createImageInputStream(istream));
		} catch (javax.imageio.IIOException x) {
			// A message other than "Unsupported Image Type" makes the method return null, which
			// callers report as UnableToCreateImageException. A null message would throw here
			// instead.
			if (!x.getMessage().equals("Unsupported Image Type"))
				return null;

			try {
				// The first stream may be partly consumed, so a fresh one is opened. The finally
				// block closes only this second stream.
				istream = url.openStream();
				image = javax.imageio.ImageIO.read(istream);
			} catch (IOException e) {
				throw new ImageReadingException(e.getMessage());
			}
		} catch (IOException e) {
			throw new ImageReadingException(e.getMessage());
		} finally {
			try {
				if (istream != null) {
					istream.close();
				}
			} catch (IOException e) {}
		}

		return image;
	}

	/*
	 * Try reading the stream with the JPEG reader; if it reports an
	 * unsupported image type, open a new stream on the file and fall back
	 * to ImageIO.read.
	 */
	public static BufferedImage readJPEGImage(InputStream inputStream,File sourceFile) throws IOException {
		BufferedImage image =null;

		try {
			image = readJPEGImage(ImageIO.createImageInputStream(inputStream));
		} catch (IIOException e) {
			if (e.getMessage().equals("Unsupported Image Type")){
				try{
					// This fallback stream is never closed in this method.
					InputStream fis = VFSFileFactory.getInputStream(sourceFile);
					image = ImageIO.read (fis);
				} catch (IOException ex) {
					throw new ImageReadingException(ex.getMessage());
				}
			}
		} catch (IOException x) {
			throw new ImageReadingException(x.getMessage());
		} 
		return image;
	}

	//Reads the first image with the selected JPEG reader, then closes the input and disposes the reader
	public static BufferedImage readJPEGImage(ImageInputStream input) throws IOException {
		javax.imageio.ImageReader reader = ImageReader.getJpegImageReader();
		try{
			// Setting seekForwardOnly and ignoreMetadata to true lets the reader skip buffering
			// earlier data and metadata; index 0 reads only the first image.
			reader.setInput(input, true , true);
			return reader.read(0);
		} finally {
			try{
				if (input != null)
					input.close();
			} catch (Exception e){} //never mind if something goes wrong
			if (reader != null){
				reader.dispose();
			}
		}
	}

	//Returns the first JPEG reader that is not the CLib one, or the last one found
	private static javax.imageio.ImageReader getJpegImageReader() {
		Iterator iter = ImageIO.getImageReadersByFormatName("jpeg");
		javax.imageio.ImageReader reader = null;
		// If every reader is the CLib one, the last one is returned; if there are none, reader is
		// null and setInput will throw.
		while (iter.hasNext()){
			reader = (javax.imageio.ImageReader) iter.next();
			if (!reader.getClass().getName().equals("com.sun.media.imageioimpl.plugins.jpeg.CLibJPEGImageReader"))
				break;
		}
		return reader;
	}

	public static String getReadableFormats(){
		String[] readFormats = ImageIO.getReaderFormatNames();
		Arrays.sort(readFormats);
		String temp = "";
		for (int i = 0; i < readFormats.length;i++){
			// Substring matching also drops a name contained in an earlier one, e.g. "JPG" would
			// be dropped if "JPG2000" had come first. An empty list makes substring throw.
			if( temp.indexOf(readFormats[i].toUpperCase()) == -1){
				temp = temp + readFormats[i].toUpperCase()+",";
			}
		}
		return temp.substring(0,temp.length()-1);
	}


	public static String getReadableFormatsForOSX(){
		return "BMP,FPX,GIF,JPEG,PNG,PNM,TIFF";
	}

	public static final class ImageReadingException extends ImageException{
		public String msg;
		public ImageReadingException(String msg){
			this.msg=msg;
		}
	}

	public static final class UnableToCreateImageException extends ImageException{}	

	public static final class UnsupportedImageFormatException extends ImageException{
		public String format;
		public UnsupportedImageFormatException(String format){
			this.format =format;
		}
	}

	public static final class NoImageFormatException extends ImageException{}	


}
