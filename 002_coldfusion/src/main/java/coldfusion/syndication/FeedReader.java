package coldfusion.syndication;

import HTTPClient.HTTPConnection;
import HTTPClient.HTTPResponse;
import HTTPClient.ModuleException;
import HTTPClient.NVPair;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.RequestMonitor;
import coldfusion.runtime.RequestTimedOutException;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;
import coldfusion.tagext.io.FeedTag;
import coldfusion.util.MimeTypeUtils;
import coldfusion.util.RB;
import coldfusion.vfs.VFSFileFactory;
import coldfusion.wddx.Base64Encoder;

import com.sun.syndication.feed.WireFeed;
import com.sun.syndication.feed.atom.Feed;
import com.sun.syndication.feed.rss.Channel;
import com.sun.syndication.io.FeedException;
import com.sun.syndication.io.WireFeedInput;
import com.sun.syndication.io.WireFeedOutput;
import com.sun.syndication.io.XmlReader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FeedReader {

	/**
	 * Supplies the source, user agent, timeout and proxy settings; getInputStream reads it on
	 * every HTTP fetch.
	 */
	FeedTag feedTag;
	String source ;
	private String userAgent;
	/**
	 * Caches filled lazily by the getters; null means not built yet, so each is computed at most
	 * once per reader.
	 */
	Struct feedStruct = null;
	WireFeed feed = null;
	Struct feedMetadata = null;
	QueryTable feedQuery = null;
	String feedXML = null;
	/**
	 * Static, so it is shared by every reader: each constructor overwrites it, and checkTimeout
	 * reports the most recently set name.
	 */
	private static String tagName;

	public FeedReader(FeedTag feedTag,String tagName ) {
		this.feedTag = feedTag;
		FeedReader.tagName=tagName;
		source = feedTag.getSource();
		userAgent = feedTag.getUserAgent() == null? "ColdFusion": feedTag.getUserAgent();
		// Parsing happens here, so a failure surfaces from the constructor and the getters can
		// rely on feed being set.
		readFeed();
	}

	/**
	 * Returns the cached feed when set; otherwise the source string picks one of three branches:
	 * HTTP(S) fetch, virtual file, or plain file.
	 */
	public WireFeed readFeed()   {
		WireFeedInput input = new WireFeedInput();
		if (feed == null) {
			try {
				XmlReader xmlreader = null;
				if (source.startsWith("http://") || source.startsWith("https://")) {
					InputStream is = null;
					try {
						is = getInputStream(source);
						// The content type is passed to XmlReader, which uses it together with the
						// stream to decide the character encoding.
						String cType = getContentType(source, is);
						xmlreader = new XmlReader(is, cType);
						feed = input.build(xmlreader);
						// Keeps the encoding XmlReader detected, so later serialization by
						// getFeedXML can use it.
						feed.setEncoding(xmlreader.getEncoding());
					} catch (IOException e) {
						throw new UnableToReadSourceURLException(e.getMessage());
					} finally {
						// Runs whether or not parsing succeeded, so the HTTP or VFS stream is
						// closed on every path.
						closeQuietly(is);
					}
				} else if(VFSFileFactory.checkIfVFile(source)) {
					InputStream is = null;
					try {
						is = VFSFileFactory.getInputStream(source);
						String cType = getContentType(source, is);
						xmlreader = new XmlReader(is,cType);
						feed = input.build(xmlreader);
						feed.setEncoding(xmlreader.getEncoding());
					}catch(IOException e)  {
						throw new UnableToReadSourceURLException(e.getMessage());
					} finally {
						closeQuietly(is);
					}
				}else {
					// XmlReader opens the file itself, so closing xmlreader in the finally block
					// also closes the file.
					File feedFile = VFSFileFactory.getFileObject(source);
					try{
						xmlreader= new XmlReader(feedFile);
						feed= input.build(xmlreader);
						feed.setEncoding(xmlreader.getEncoding());	
					} catch(IOException e) {				
						// Reports the absolute path rather than the underlying IOException
						// message.
						throw new UnableToReadSourceFileException(feedFile.getAbsolutePath());	
					} finally {
						closeQuietly(xmlreader);
					}
				} 

			} catch (IllegalArgumentException e) {
				// WireFeedInput.build throws IllegalArgumentException when it does not support the
				// document's feed type.
				throw new FeedParseException(e.getMessage());
			} catch (FeedException e) {
				throw new FeedParseSourceException(e.getMessage());
			}
		}		
		// Checked even when the feed was already cached, so a timed-out request fails on every
		// call.
		checkTimeout();
		return feed;
	}

	/**
	 * For an "rss_2.0" feed the entries go under key "item"; for "atom_1.0" they go under "entry".
	 * Metadata is built first, or reused when already cached.
	 */
	public Struct getFeedStruct() {
		if (feedStruct == null) {
			if (feedMetadata == null)
				feedMetadata = getFeedMetadataStruct();

			Array feedEntries = null;
			if (feed.getFeedType().toLowerCase().startsWith("rss"))
				feedEntries = RSSParser.getItemsAsArray((Channel) feed);
			else if (feed.getFeedType().toLowerCase().startsWith("atom"))
				feedEntries = AtomParser.getItemsAsArray((Feed) feed);
			// Inserts into a clone, so the struct returned by getFeedMetadataStruct does not
			// receive the item or entry key.
			feedStruct = (Struct) feedMetadata.clone();


			if (feed.getFeedType().toLowerCase().startsWith("rss"))
				Struct.StructInsert(feedStruct, "item", feedEntries, false);
			else if (feed.getFeedType().toLowerCase().startsWith("atom"))
				Struct.StructInsert(feedStruct, "entry", feedEntries, false);

		}
		return feedStruct;
	}

	/**
	 * Stays null when the feed type starts with neither "rss" nor "atom".
	 */
	public Struct getFeedMetadataStruct() {
		if (feedMetadata == null) {
			if (feed.getFeedType().toLowerCase().startsWith("rss"))
				feedMetadata = RSSParser.getMetadataAsStruct((Channel) feed);
			else if (feed.getFeedType().toLowerCase().startsWith("atom"))
				feedMetadata = AtomParser.getMetadataAsStruct((Feed) feed);
		}
		return feedMetadata;
	}

	/**
	 * Same type dispatch as the struct getters; the query is built once and then returned from the
	 * cache.
	 */
	public QueryTable getFeedEntriesQuery() {
		if (feedQuery == null) {
			if (feed.getFeedType().toLowerCase().startsWith("rss")) {
				feedQuery = RSSParser.getItemsAsQuery((Channel) feed);
			} else if (feed.getFeedType().toLowerCase().startsWith("atom")) {
				feedQuery = AtomParser.getItemsAsQuery((Feed) feed);
			}
		}
		return feedQuery;
	}

	/**
	 * Not cached: every call serializes the feed again, and feedXML only keeps the latest output.
	 * Both serialization failures become InvalidFeedException.
	 */
	public String getFeedXML() {
		if (feed != null) {
			WireFeedOutput  wfo   = new WireFeedOutput();
			try {
				feedXML = wfo.outputString(feed);
			} catch (IllegalArgumentException e) {
				throw new InvalidFeedException(e.getMessage());
			} catch (FeedException e) {
				throw new InvalidFeedException(e.getMessage());

			}
		}
		return feedXML;
	}

	/**
	 * The directory must exist and be writable; both are checked before anything is downloaded.
	 */
	public void saveEnclosures(String enclosureDir,boolean overwriteEnclosure,boolean ignoreEnclosureError) {
		File enclosureDirectory = VFSFileFactory.getFileObject(enclosureDir);
		if (!enclosureDirectory.exists()) {
			throw new EnclosureDirectoryDoesNotExistException(enclosureDirectory.getAbsolutePath());
		}
		if (!enclosureDirectory.canWrite()) {
			throw new NoWritePermissionEnclosureDirectoryException(enclosureDirectory.getAbsolutePath());
		}


		if (feed != null) {
			if (feed.getFeedType().toLowerCase().startsWith("rss"))
				RSSParser.saveEnclosures((Channel) feed, enclosureDir,overwriteEnclosure,ignoreEnclosureError,userAgent);
			else if (feed.getFeedType().toLowerCase().startsWith("atom"))
				AtomParser.saveEnclosures((Feed) feed, enclosureDir,overwriteEnclosure,ignoreEnclosureError,userAgent);
		}
	}

	/**
	 * Copies the body at url into file under path. The connection is opened before the
	 * existing-file check, so an existing file without overwrite closes the input and then either
	 * logs a warning and returns, or throws.
	 */
	protected static void getUrlContents(URL url, String path,long length,String file,boolean overwrite,boolean ignoreEnclosureError,String userAgent) throws IOException {
		
			URLConnection urlConnection = url.openConnection();
			urlConnection.addRequestProperty("User-Agent", userAgent);
			BufferedInputStream  in      = new BufferedInputStream(urlConnection.getInputStream());

			File enclosureFile = VFSFileFactory.getFileObject(path,file);
			if (enclosureFile.exists() && overwrite == false)  {
				in.close();
				if (ignoreEnclosureError ) {
					CFLogs.APPLICATION_LOG.warn(new EnclosureFileAlreadyExistsException(enclosureFile.getAbsolutePath()));
					return;
				}else {
					throw new EnclosureFileAlreadyExistsException(enclosureFile.getAbsolutePath());
				}
			}
		// Goes through VFSFileFactory, so the target may be a virtual file as well as a disk file.
		BufferedOutputStream  out     = new BufferedOutputStream(VFSFileFactory.getOutputStream(enclosureFile));

			
			// A length of -1 copies the whole stream.
			if (length == -1) {
				int num;
				byte[] buffer = new byte[4096];
				while ((num = in.read(buffer, 0, buffer.length)) != -1) {
					  // Checked once per buffer, so a long download still stops when the request
					  // times out.
					  checkTimeout();
					  out.write(buffer, 0, num);
				}
				in.close();
				out.flush();
				out.close();
			}else {
				int num ;
				int count = 0;
				byte[] buffer = new byte[4096];
				// The read runs before the count test. With length 5000 and full 4096-byte reads,
				// two buffers (8192 bytes) are written, and the third read then ends the loop.
				while((num = in.read(buffer, 0, buffer.length)) != -1 && count <= length) {
					count += num;
					checkTimeout();
					out.write(buffer, 0, num);
				}
				in.close();
				out.flush();
				out.close();
			}
		}

	/**
	 * Fetches source with HTTPClient and returns the body stream, which the caller must close.
	 * Non-IOException failures are thrown as feed exceptions.
	 */
	private InputStream getInputStream(String source ) throws IOException{
		URL url = null;
		try {
			url = new URL(source);
		} catch (MalformedURLException e) {
			throw new InvalidURLException();
		}
		HTTPConnection connection = new HTTPConnection(url);
		int timeout = feedTag.getTimeout();
		// Zero or a negative value leaves the connection's default timeout in place.
		if (timeout > 0)
			connection.setTimeout(timeout);
		checkTimeout();

		Map headersMap = new HashMap(2);

		if (feedTag.getProxyserver() != null) {
			connection.setCurrentProxy(feedTag.getProxyserver(), feedTag.getProxyport());
			if (feedTag.getProxyUser() != null) {
				String auth;
				// The Basic credential is Base64 of "user" alone when no password is set, and of
				// "user:password" otherwise.
				if (feedTag.getProxyPassword() == null)
					auth = feedTag.getProxyUser();
				else
					auth = feedTag.getProxyUser() + ":" + feedTag.getProxyPassword();
				     headersMap.put("Proxy-Authorization", "Basic " + Base64Encoder.encode(auth.getBytes()));
			}
		}

		headersMap.put("User-Agent", userAgent);
		// Both headers give deflate a quality of zero, telling the server not to use deflate
		// coding.
		headersMap.put("Accept-Encoding", "deflate;q=0");
		headersMap.put("TE", "deflate;q=0");
		HTTPResponse httpResponse = null;
		try {
			String query = null;

			// url.getFile() already holds the path plus any query string, so the separate query
			// argument is left null.
			httpResponse = connection.Get(url.getFile(), query, getHeaders(headersMap));
			// Statuses are checked before the body is handed out; for example, a 404 becomes an
			// IOException here, which readFeed rethrows as UnableToReadSourceURLException.
			checkResponseStatus(httpResponse);
			return httpResponse.getInputStream();
		} catch (ModuleException e) {
			throw new IOException(e.getLocalizedMessage());
		} catch (InterruptedIOException ioe) {
			// A read timeout here becomes FeedReadTimeoutException, which is not an IOException,
			// so readFeed does not wrap it.
			throw new FeedReadTimeoutException();
		} catch (ConnectException ioe) {
			String host = feedTag.getProxyserver() == null ? url.getHost() : feedTag.getProxyserver();
			int port = feedTag.getProxyserver() == null ? url.getPort() : feedTag.getProxyport();
			throw new ConnectionRefusedException();
		}
	}

	/**
	 * Only the listed 3xx, 4xx and 5xx codes throw an IOException with the localized status
	 * message. Any other code, such as 200, 401, 405 or 504, passes through, and its body is then
	 * parsed.
	 */
	private void checkResponseStatus(HTTPResponse con) throws IOException {
		try {
			int statusCode = con.getStatusCode();

			switch (statusCode) {
			case 300:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 301:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 302:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 303:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 304:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 305:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));

			case 400:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 402: // PAYMENT_REQUIRED
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 403:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 404:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));

			case 406:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 407:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));

			case 409:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 410:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 411:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 412:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 413:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 414:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 415:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));

			case 500:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 501: // NOT_IMPLEMENTED
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 502: // BAD_GATEWAY
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			case 503: // SERVICE_UNAVAILABLE
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));

			case 505:
				throw new IOException(RB.getString(this, "FeedTag.readStatus.message", new Integer(statusCode)));
			default:
				break;
			}
		} catch (ModuleException e) {
			throw new IOException(e.getLocalizedMessage());
		}
	}

	/**
	 * Tries a guess from the name or URL first and inspects the stream only when that gives null.
	 * A failed stream probe is ignored, so the result may be null.
	 */
	private String getContentType(String name, InputStream is) {
		String cType = MimeTypeUtils.guessMimeType(name);
		if (cType == null) {
			try {
				cType = URLConnection.guessContentTypeFromStream(is);
			} catch (IOException e) {
			}
		}
		return cType;
	}

	/**
	 * One NVPair per map entry, in HashMap iteration order.
	 */
	private NVPair[] getHeaders(Map headersMap) {
		NVPair[] headers = new NVPair[headersMap.size()];
		int i = 0;
		for (Iterator itr = headersMap.keySet().iterator(); itr.hasNext();) {
			String key = (String) itr.next();
			String value = (String) headersMap.get(key);
			headers[i++] = new NVPair(key, value);
		}
		return headers;
	}

	/**
	 * Swallows close errors so they cannot replace the exception thrown by the try body.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Static so that static code such as getUrlContents can call it; it throws when RequestMonitor
	 * reports that the current request has timed out.
	 */
	public static void checkTimeout() throws RequestTimedOutException {
		if (RequestMonitor.isRequestTimedOut()) {
			throw new RequestTimedOutException(tagName);
		}
	}

	/**************** Exception Classes Declaration *****************/

	public  class UnableToReadSourceURLException extends FeedSyndicationException {
		/**
		 * Public fields carry the values each exception reports, here the message of the
		 * IOException that caused the failure.
		 */
		public String message;
		public UnableToReadSourceURLException(String message) {
			this.message = message;
		}
	}

	/**
	 * Non-static inner classes like this one need an enclosing FeedReader, so they are only
	 * created from instance methods.
	 */
	public class InvalidURLException extends FeedSyndicationException {}

	/**
	 * Static nested exceptions can be created without a reader instance, for example from
	 * getUrlContents.
	 */
	public static class InvalidURLEnclosureException extends FeedSyndicationException {
		public String url;
		public InvalidURLEnclosureException(String url) {
			this.url = url;
		}
	}

	public static class ConnectionRefusedException extends FeedSyndicationException {  }

	public  class FeedParseException extends FeedSyndicationException {
		public String msg;
		public FeedParseException(String msg) {
			this.msg = msg;
		}
	}

	public class FeedParseSourceException extends FeedSyndicationException {
		public String msg;
		public FeedParseSourceException(String msg) {
			this.msg = msg;
		}
	}

	public static class UnableToDetermineEnclosureFileNameException extends FeedSyndicationException {
		public String url;
		public UnableToDetermineEnclosureFileNameException(String url) {
			this.url = url;
		}
	}

	public static class EnclosureFileNotFoundException extends FeedSyndicationException {
		public String url;
		public EnclosureFileNotFoundException(String url) {
			this.url = url;
		}
	}

	public static class UnableToSaveEnclosureException extends FeedSyndicationException {
		public String url;
		public String message;
		public UnableToSaveEnclosureException(String url, String message) {
			this.url = url;
			this.message = message;
		}
	}

	public static class EnclosureDirectoryDoesNotExistException extends FeedSyndicationException {
		public String dir;
		public EnclosureDirectoryDoesNotExistException(String dir) {
			this.dir = dir;
		}
	}

	public static class NoWritePermissionEnclosureDirectoryException extends FeedSyndicationException {
		public String dir;
		public NoWritePermissionEnclosureDirectoryException(String dir) {
			this.dir = dir;
		}
	}

	public static class EnclosureFileAlreadyExistsException extends FeedSyndicationException {
		public String file;
		public EnclosureFileAlreadyExistsException(String file) {
			this.file = file;
		}
	}

	public static class UnableToReadSourceFileException extends FeedSyndicationException {
		public String file;
		public UnableToReadSourceFileException(String file) {
			this.file = file;
		}
	}

	public static class InvalidFeedException extends FeedSyndicationException {
		public String message;
		public InvalidFeedException(String message) {
			this.message = message;
		}
	}

	/**
	 * Thrown when the HTTP request is interrupted by a timeout.
	 */
	public static class FeedReadTimeoutException extends FeedSyndicationException {
	}



}
