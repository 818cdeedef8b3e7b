/*
 * Turns a parsed ROME RSS channel into ColdFusion runtime values: a metadata Struct for the
 * channel, an Array of item Structs, or a QueryTable with one row per item. It can also download
 * each item's enclosures to a directory. Each public entry point reads the channel on its own, and
 * the helpers write straight into the Struct or current query row passed to them. Null and empty
 * strings are dropped from Structs but written as null cells in the query, and multi-valued fields
 * are flattened into comma-separated strings. Dublin Core and itunes module data add dc_ and
 * itunes_ keys or columns when a module is present.
 */
package coldfusion.syndication;

import static coldfusion.runtime.Cast._int;
import static coldfusion.runtime.QueryFunction.QueryAddRow;
import static coldfusion.runtime.QueryFunction.QuerySetCell;
import static coldfusion.runtime.Struct.StructDelete;
import static coldfusion.runtime.Struct.StructInsert;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import com.sun.syndication.feed.module.DCModule;
import com.sun.syndication.feed.module.DCSubject;
import com.sun.syndication.feed.module.Module;
import com.sun.syndication.feed.module.itunes.EntryInformation;
import com.sun.syndication.feed.module.itunes.FeedInformation;
import com.sun.syndication.feed.rss.Category;
import com.sun.syndication.feed.rss.Cloud;
import com.sun.syndication.feed.rss.Description;
import com.sun.syndication.feed.rss.Enclosure;
import com.sun.syndication.feed.rss.Guid;
import com.sun.syndication.feed.rss.Image;
import com.sun.syndication.feed.rss.Item;
import com.sun.syndication.feed.rss.Source;
import com.sun.syndication.feed.rss.TextInput;
import com.sun.syndication.io.impl.DateParser;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Holds only static conversion methods; each takes the channel or its parts as arguments and keeps
 * no state between calls.
 */
final class RSSParser {

	/**
	 * Width of the comma separator, 1, subtracted from a buffer's length to find the trailing
	 * comma to delete.
	 */
	private static final int separator_length = ",".length();
	
	/**
	 * Builds the channel metadata Struct, adding a key only when its value is present and
	 * non-empty. Numeric fields such as cloud port, ttl and image width and height are left out
	 * when zero. Dublin Core and itunes channel data are merged into the same Struct, and a
	 * feed-extension entry records which of the two modules appear on the channel or on any item.
	 */
	public static Struct getMetadataAsStruct(com.sun.syndication.feed.rss.Channel rssFeed) {

		Struct rssMetadataStruct = new Struct();

		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "version", rssFeed.getFeedType());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "encoding", rssFeed.getEncoding());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "title", rssFeed.getTitle());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "link", rssFeed.getLink());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "description", rssFeed.getDescription());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "language", rssFeed.getLanguage());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "copyright", rssFeed.getCopyright());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "managingEditor", rssFeed.getManagingEditor());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "webMaster", rssFeed.getWebMaster());

		// Dates are stored as RFC 822 strings rather than Date objects.
		if(rssFeed.getPubDate() != null){
			StructInsert(rssMetadataStruct, "pubDate", DateParser.formatRFC822(rssFeed.getPubDate()), false);
		}

		if(rssFeed.getLastBuildDate() != null){
			StructInsert(rssMetadataStruct, "lastBuildDate", DateParser.formatRFC822(rssFeed.getLastBuildDate()), false);
		}

		Array categoriesArray = new Array();
		Struct categoryStruct;
		Category rssCategory;
		List categories = rssFeed.getCategories();
		// Each category becomes a Struct of domain and value; a category with neither is skipped,
		// and the key is only set when at least one category remains.
		if(categories != null && categories.size() > 0){
			Iterator it = categories.iterator();
			while(it.hasNext()){
				categoryStruct = new Struct();
				rssCategory = (Category)it.next();
				insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "domain", rssCategory.getDomain());
				insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "value", rssCategory.getValue());

				if(!categoryStruct.isEmpty()){
					categoriesArray.add(categoryStruct);
				}
			}

			if(categoriesArray.size() > 0)
				StructInsert(rssMetadataStruct, "category", categoriesArray, false);
		}

		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "generator", rssFeed.getGenerator());
		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "docs", rssFeed.getDocs());

		// Sub-structs are built first and attached only if non-empty, so a cloud element with no
		// usable fields leaves no cloud key.
		Struct cloudStruct = new Struct();
		Cloud feedCloud = rssFeed.getCloud();
		if(feedCloud != null){
			insertNotNullAndNonZeroLengthValueInStruct(cloudStruct, "domain", feedCloud.getDomain());

			// A port of 0 is read as unset and left out.
			if(feedCloud.getPort() != 0){
				StructInsert(cloudStruct, "port", feedCloud.getPort(), false);
			}

			insertNotNullAndNonZeroLengthValueInStruct(cloudStruct, "path", feedCloud.getPath());
			insertNotNullAndNonZeroLengthValueInStruct(cloudStruct, "protocol", feedCloud.getProtocol());
			insertNotNullAndNonZeroLengthValueInStruct(cloudStruct, "registerProcedure", feedCloud.getRegisterProcedure());

			if(!cloudStruct.isEmpty()){
				StructInsert(rssMetadataStruct, "cloud", cloudStruct, false);
			}
		}

		// A ttl of 0 is treated as absent.
		if(rssFeed.getTtl() != 0){
			StructInsert(rssMetadataStruct, "ttl", rssFeed.getTtl(), false);
		}

		Struct imageStruct = new Struct();
		Image feedImage = rssFeed.getImage();
		if(feedImage != null){
			insertNotNullAndNonZeroLengthValueInStruct(imageStruct, "url", feedImage.getUrl());
			insertNotNullAndNonZeroLengthValueInStruct(imageStruct, "title", feedImage.getTitle());
			insertNotNullAndNonZeroLengthValueInStruct(imageStruct, "link", feedImage.getLink());

			// Width and height of 0 are treated as absent, like the cloud port.
			if(feedImage.getWidth() != 0){
				StructInsert(imageStruct, "width", feedImage.getWidth(), false);
			}

			if(feedImage.getHeight() != 0){
				StructInsert(imageStruct, "height", feedImage.getHeight(), false);
			}

			insertNotNullAndNonZeroLengthValueInStruct(imageStruct, "description", feedImage.getDescription());

			if(!imageStruct.isEmpty()){
				StructInsert(rssMetadataStruct, "image", imageStruct, false);
			}
		}

		insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "rating", rssFeed.getRating());


		Struct textInputStruct = new Struct();
		TextInput feedTextInput = rssFeed.getTextInput();
		if(feedTextInput != null){
			insertNotNullAndNonZeroLengthValueInStruct(textInputStruct, "title", feedTextInput.getTitle());
			insertNotNullAndNonZeroLengthValueInStruct(textInputStruct, "description", feedTextInput.getDescription());
			insertNotNullAndNonZeroLengthValueInStruct(textInputStruct, "name", feedTextInput.getName());
			insertNotNullAndNonZeroLengthValueInStruct(textInputStruct, "link", feedTextInput.getLink());

			if(!textInputStruct.isEmpty()){
				StructInsert(rssMetadataStruct, "textInput", textInputStruct, false);
			}
		}

		// Hours are joined as a comma list, each converted with _int. For hours 0, 6 and 23 the
		// buffer reaches "0,6,23," and the trailing comma is then removed to give "0,6,23".
		List skipHrs = rssFeed.getSkipHours();
		if(skipHrs != null && skipHrs.size() > 0){
			StringBuffer skipHoursList = new StringBuffer();
			Iterator it = skipHrs.iterator();
			while(it.hasNext()){
				skipHoursList.append(_int(it.next()));
				skipHoursList.append(',');
			}

			// The list is non-empty here, so the buffer always ends with a comma to strip.
			if(skipHoursList.length() > 0){
				skipHoursList.deleteCharAt(skipHoursList.length()-1);
			}

			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "skipHours", skipHoursList.toString());
		}

		// Same joining as skipHours, but the elements are cast to String and appended as they are.
		List skipDays = rssFeed.getSkipDays();
		if(skipDays != null && skipDays.size() > 0){
			StringBuffer skipDaysList = new StringBuffer();
			Iterator it = skipDays.iterator();
			while(it.hasNext()){
				skipDaysList.append((String)it.next());
				skipDaysList.append(',');
			}

			if(skipDaysList.length() > 0){
				skipDaysList.deleteCharAt(skipDaysList.length()-1);
			}

			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "skipDays", skipDaysList.toString());
		}

		// Channel-level Dublin Core values go straight into the metadata Struct under dc_ keys.
		DCModule dcMod = (DCModule)rssFeed.getModule(DCModule.URI);
		if(dcMod != null){
			getDCElementsAsStruct(dcMod, rssMetadataStruct);
		}
		// Scans items only until the first one carrying a Dublin Core module; one such item is
		// enough to flag the extension.
		Iterator itemIterator = rssFeed.getItems().iterator();
		Item item;
		Module module;
		boolean isDCExtension = false;
		while(itemIterator.hasNext()) {
			item = (Item) itemIterator.next();
			module = item.getModule(DCModule.URI);
			if(module != null){
				isDCExtension = true;
				break;
			}
		}
		// The flag is set from either the channel module or any item module.
		if(isDCExtension || dcMod != null)
			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "feedextension", "DublinCore");

		// A second pass over the items looks for the FeedInformation URI in the same way.
		itemIterator = rssFeed.getItems().iterator();
		boolean isItunesExtension = false;
		while(itemIterator.hasNext()) {
			item = (Item) itemIterator.next();
			module = item.getModule(FeedInformation.URI);
			if(module != null){
				isItunesExtension = true;
				break;
			}
		}
		// When Dublin Core was already flagged, the stored value is read, removed and reinserted
		// combined. With both modules the result is "DublinCore,itunes"; with only the itunes
		// module it is "itunes".
		if(isItunesExtension || rssFeed.getModule(FeedInformation.URI) != null){
			// Special handling in the case 
			// where feedExtension key already exists in rssMetadataStruct
			String feedExtension = (String)rssMetadataStruct.get("feedextension");
			if(feedExtension == null){
				feedExtension = "itunes";
			}else{
				StructDelete(rssMetadataStruct, "feedextension", false);
				feedExtension += ",itunes";
			}
			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "feedExtension", feedExtension);
		}
		
		// Runs last, so itunes_ keys are added after all the plain RSS keys; it does nothing when
		// the channel has no FeedInformation module.
		getItunesMetadata(rssMetadataStruct,rssFeed);
		return rssMetadataStruct;
	}

	/**
	 * Writes Dublin Core values into the caller's Struct, which is either the channel metadata or
	 * one item's Struct. Each string list becomes one comma-joined dc_ value, dates become a comma
	 * list of RFC 822 strings, and subjects become an Array of taxonomyuri/value Structs.
	 */
	private static void getDCElementsAsStruct(DCModule dcMod, Struct dcElementsStruct) {

		addListAsString(dcMod.getCreators(), dcElementsStruct, "dc_creator");
		addListAsString(dcMod.getContributors(), dcElementsStruct, "dc_contributor");
		addListAsString(dcMod.getCoverages(), dcElementsStruct, "dc_coverage");
		addListAsString(dcMod.getDescriptions(), dcElementsStruct, "dc_description");
		addListAsString(dcMod.getFormats(), dcElementsStruct, "dc_format");
		addListAsString(dcMod.getIdentifiers(), dcElementsStruct, "dc_identifier");
		addListAsString(dcMod.getLanguages(), dcElementsStruct, "dc_language");
		addListAsString(dcMod.getPublishers(), dcElementsStruct, "dc_publisher");
		addListAsString(dcMod.getRelations(), dcElementsStruct, "dc_relation");
		addListAsString(dcMod.getRightsList(), dcElementsStruct, "dc_right");
		addListAsString(dcMod.getSources(), dcElementsStruct, "dc_source");
		addListAsString(dcMod.getTitles(), dcElementsStruct, "dc_title");
		addListAsString(dcMod.getTypes(), dcElementsStruct, "dc_type");

		StringBuffer dateBuf;
		List dates = dcMod.getDates();
		// Null dates are skipped. A comma is placed before every date except the first, so no
		// trailing separator has to be removed. If every date is null, the buffer stays empty and
		// no dc_date key is added.
		if(dates != null && dates.size() > 0){
			dateBuf = new StringBuffer();
			Iterator it = dates.iterator();			
			while(it.hasNext()) {
				Date dt = (Date)it.next();
				if(dt != null) {
					if(dateBuf.length() > 0){
						dateBuf.append(",").append(DateParser.formatRFC822(dt));
					}else{
						dateBuf.append(DateParser.formatRFC822(dt));
					}
				}
			}
			insertNotNullAndNonZeroLengthValueInStruct(dcElementsStruct, "dc_date", dateBuf.toString());
		}

		Array subjectsArray = new Array();
		Struct contentStruct;
		List subjects = dcMod.getSubjects();
		// A subject with neither a taxonomy URI nor a value is dropped, and dc_subject is only set
		// when at least one subject remains.
		if(subjects != null && subjects.size() > 0){
			Iterator it = subjects.iterator();
			while(it.hasNext()){
				DCSubject content = (DCSubject)it.next();
				contentStruct = new Struct();
				insertNotNullAndNonZeroLengthValueInStruct(contentStruct, "taxonomyuri", content.getTaxonomyUri());
				insertNotNullAndNonZeroLengthValueInStruct(contentStruct, "value", content.getValue());

				if(!contentStruct.isEmpty()){
					subjectsArray.add(contentStruct);
				}
			}

			if(subjectsArray.size() > 0)
				StructInsert(dcElementsStruct, "dc_subject", subjectsArray, false);
		}
	}

	/**
	 * Joins the non-empty strings of a list with commas and stores the result under key. For ["a",
	 * "", "b"] the buffer reaches "a,b," and the last comma is cut to give "a,b".
	 */
	private static void addListAsString(List inList, Struct elementsStruct, String key) {

		if(inList != null && inList.size() > 0){
			StringBuffer inBuf = new StringBuffer();
			Iterator it = inList.iterator();
			while(it.hasNext()){
				String value = (String)it.next();
				if(value != null && value.length() > 0){
					inBuf.append(value);
					inBuf.append(",");
				}
			}
			// The test is false only for an empty buffer (0 - 1 = -1), so nothing is deleted when
			// every element was null or empty. The empty result is then not stored by the insert
			// helper.
			if((inBuf.length() - separator_length) > -1)
				inBuf.deleteCharAt(inBuf.length() - separator_length);
			insertNotNullAndNonZeroLengthValueInStruct(elementsStruct, key, inBuf.toString());
		}
	}

	/**
	 * Adds channel-level itunes_ keys from the FeedInformation module; without that module the
	 * Struct is left unchanged.
	 */
	private static void getItunesMetadata(Struct rssMetadataStruct,
			com.sun.syndication.feed.rss.Channel rssFeed)
	{
		Module module = rssFeed.getModule(FeedInformation.URI);
		if(module != null)
		{
			FeedInformation feedInfo = (FeedInformation)module;	
			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_author",feedInfo.getAuthor());

			// itunes_block, and later itunes_explicit, are always written as "yes" or "no"
			// whenever the module is present.
			if(feedInfo.getBlock())
				insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_block","yes");
			else
				insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_block","no");
			// The category list is turned into text with toString, which for a Java List wraps the
			// elements in brackets and separates them with ", ". The first and last characters are
			// cut to drop the brackets before the text is split.
			if(feedInfo.getCategories() != null){
				String categories = feedInfo.getCategories().toString();
				if(categories.length() >0)
					categories = categories.substring(1, categories.length()-1);
				Array cat = getItunesCategoryStruct(categories);
				// A null Array means the category text was empty, as happens for an empty list, so
				// no itunes_category key is set.
				if(cat != null)
					rssMetadataStruct.put("itunes_category", cat);
			}

			if(feedInfo.getExplicit())
				insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_explicit", "yes");
			else
				insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_explicit", "no");

			if(feedInfo.getImage() != null)
				insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct,"itunes_image", feedInfo.getImage().toString());
			
			// Keywords are joined with commas and the final comma is dropped. An empty array gives
			// an empty string, which the insert helper does not store.
			String[] keywords = feedInfo.getKeywords();
			StringBuffer keywordsBuffer = null;
			if(keywords != null)
			{
				keywordsBuffer = new StringBuffer("");
				for(int i =0;i<keywords.length;i++)
				{
					keywordsBuffer.append(keywords[i]).append(",");
				}
				if(keywordsBuffer.toString().endsWith(","))
				{
					keywordsBuffer.deleteCharAt(keywordsBuffer.length()-1); 
				}
				insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct,"itunes_keywords", keywordsBuffer.toString());
			}
			// The owner Struct is only attached when at least one of name or email is non-null and
			// non-empty.
			if(feedInfo.getOwnerName() != null || feedInfo.getOwnerEmailAddress() != null)
			{
				Struct ownerStruct = new Struct();
				insertNotNullAndNonZeroLengthValueInStruct(ownerStruct, "itunes_name", feedInfo.getOwnerName());
				insertNotNullAndNonZeroLengthValueInStruct(ownerStruct, "itunes_email", feedInfo.getOwnerEmailAddress());
				if(!ownerStruct.isEmpty()){
					StructInsert(rssMetadataStruct, "itunes_owner", ownerStruct, false);
				}
			}
			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_subtitle" , feedInfo.getSubtitle());
			insertNotNullAndNonZeroLengthValueInStruct(rssMetadataStruct, "itunes_summary",feedInfo.getSummary());
		}

	}


	/**
	 * Splits a comma-separated category text into an Array of Structs, each with a category and,
	 * when the token contains "->", a subcategory. Returns null for null or empty input. Tokens
	 * are not trimmed, so a space that follows a comma in the input stays at the start of the next
	 * category name.
	 */
	private static Array getItunesCategoryStruct(String categoryString)
	{
		Array categories = null;
		if(categoryString != null && !categoryString.equals(""))
		{
			StringTokenizer token = new StringTokenizer(categoryString,",");
			categories = new coldfusion.runtime.Array();				
			while(token.hasMoreElements())
			{
				String categoryStr = token.nextToken();

				Struct cat = null;
				if(categoryStr.indexOf("->") != -1){
					// The value is split at the first two-character "->" separator. A '-' or '>'
					// on its own is kept as part of the name.
					int sepIdx = categoryStr.indexOf("->");
					// For "Music->Jazz" this gives category "Music" and subcategory "Jazz"; for
					// "A->B->C" the subcategory is "B->C".
					cat = new Struct();
					cat.put("category", categoryStr.substring(0, sepIdx));
					// The text before the separator is the category, and all the text after it
					// is the subcategory.
					String subCat = categoryStr.substring(sepIdx + "->".length());
					cat.put("subcategory",subCat);	
				}else{
					cat = new Struct();
					cat.put("category", categoryStr);
				}
				categories.add(cat);
			}
		}
		return categories;
	}

	/**
	 * Adds item-level itunes_ keys from an EntryInformation module to one item Struct. It follows
	 * the same yes/no and keyword-joining rules as the channel version and does nothing without
	 * the module.
	 */
	private static void getItunesItemsAsArray(Struct itemStruct, Item item)
	{
		Module module = item.getModule(EntryInformation.URI);
		if(module != null)
		{
			EntryInformation entryInfo = (EntryInformation)module;	
			insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_author",entryInfo.getAuthor());

			if(entryInfo.getBlock())
				insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_block","yes");
			else
				insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_block","no");
			// Duration is stored through its toString, and only when present.
			if(entryInfo.getDuration() != null)
				insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_duration", entryInfo.getDuration().toString());
			if(entryInfo.getExplicit())
				insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_explicit", "yes");
			else
				insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_explicit", "no");

			String[] keywords = entryInfo.getKeywords();
			StringBuffer keywordsBuffer = null;
			if(keywords != null)
			{
				keywordsBuffer = new StringBuffer("");
				for(int i =0;i<keywords.length;i++)
				{
					keywordsBuffer.append(keywords[i]).append(",");
				}
				if(keywordsBuffer.toString().endsWith(","))
				{
					keywordsBuffer.deleteCharAt(keywordsBuffer.length()-1); 
				}
				insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_keywords",keywordsBuffer.toString());
			}

			insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_subtitle", entryInfo.getSubtitle());
			insertNotNullAndNonZeroLengthValueInStruct(itemStruct, "itunes_summary", entryInfo.getSummary());
		}
	}



	/**
	 * Builds one Struct per item, in channel order, and returns them as an Array. The feed version
	 * decides the shape of the description entry.
	 */
	public static coldfusion.runtime.Array getItemsAsArray(com.sun.syndication.feed.rss.Channel rssFeed) {

		// The feed type must contain a version after '_', or parseDouble fails. For "rss_0.91u",
		// start is 4, end is 8 and the version is 0.91.
		String feedType = rssFeed.getFeedType().toLowerCase();
		int start = feedType.indexOf('_')+1, end = feedType.indexOf('u'); // version number follows '_'; a trailing 'u' variant suffix is cut off
		if(end == -1) {
			end = feedType.length();
		}
		double rssVersion = Double.parseDouble(feedType.substring(start, end));

		coldfusion.runtime.Array rssItemsArray = new coldfusion.runtime.Array();
		coldfusion.runtime.Struct currentItem, description, sourceStruct, guidStruct;
		coldfusion.runtime.Array enclosuresArray, categoriesArray;
		coldfusion.runtime.Struct enclosureStruct, categoryStruct;
		Enclosure rssEnclosure;
		Category rssCategory;

		Item item;
		String value;
		Source source;
		Guid guid;
		List enclosures, categories;

		Iterator it, it1, it2;
		Description desc;

		List feedItems = rssFeed.getItems();

		it = feedItems.iterator();

		while(it.hasNext()){

			item = (Item)it.next();

			currentItem = new Struct();

			insertNotNullAndNonZeroLengthValueInStruct(currentItem, "title", item.getTitle());

			desc = item.getDescription();
			if(desc != null){

				value = desc.getValue();

				// Before 0.94 the description is a plain string. From 0.94 it is a Struct with
				// type and value, attached only if one of them is set. A version of 0.91 takes the
				// first branch and 2.0 takes the second.
				if(rssVersion < 0.94){
					insertNotNullAndNonZeroLengthValueInStruct(currentItem, "description", value);
				}else{
					description = new Struct();
					insertNotNullAndNonZeroLengthValueInStruct(description, "type", desc.getType());
					insertNotNullAndNonZeroLengthValueInStruct(description, "value", value);
					if(!description.isEmpty()){
						StructInsert(currentItem, "description", description, false);
					}
				}
			}

			insertNotNullAndNonZeroLengthValueInStruct(currentItem, "link", item.getLink());
			insertNotNullAndNonZeroLengthValueInStruct(currentItem, "uri", item.getUri()); 

			source = item.getSource();
			if(source != null){

				sourceStruct = new Struct();
				insertNotNullAndNonZeroLengthValueInStruct(sourceStruct, "value", source.getValue());           
				insertNotNullAndNonZeroLengthValueInStruct(sourceStruct, "url", source.getUrl());

				if(!sourceStruct.isEmpty()){
					StructInsert(currentItem, "source", sourceStruct, false);
				}
			}

			guid = item.getGuid();
			// The guid Struct is always attached when a guid exists, since isPermaLink is inserted
			// unconditionally even if the value is empty.
			if(guid != null){
				guidStruct = new Struct();
				insertNotNullAndNonZeroLengthValueInStruct(guidStruct, "value", guid.getValue());            
				StructInsert(guidStruct, "isPermaLink", guid.isPermaLink(), false);
				StructInsert(currentItem, "guid", guidStruct, false);        	
			}

			enclosuresArray = new Array();
			enclosures = item.getEnclosures();
			if(enclosures != null && enclosures.size() > 0){
				it1 = enclosures.iterator();
				while(it1.hasNext()){
					enclosureStruct = new Struct();
					rssEnclosure = (Enclosure)it1.next();
					insertNotNullAndNonZeroLengthValueInStruct(enclosureStruct, "url", rssEnclosure.getUrl());

					// An enclosure length of 0 is left out as unknown.
					if(rssEnclosure.getLength() != 0){
						StructInsert(enclosureStruct, "length", rssEnclosure.getLength(), false);
					}
					insertNotNullAndNonZeroLengthValueInStruct(enclosureStruct, "type", rssEnclosure.getType());

					if(!enclosureStruct.isEmpty()){
						enclosuresArray.add(enclosureStruct);
					}
				}

				if(enclosuresArray.size() > 0)
					StructInsert(currentItem, "enclosure", enclosuresArray, false);
			}


			// Item categories follow the same rule as the channel's: empty ones are skipped, and
			// the key is set only if one remains.
			categoriesArray = new Array();
			categories = item.getCategories();
			if(categories != null && categories.size() > 0){
				it2 = categories.iterator();
				while(it2.hasNext()){
					categoryStruct = new Struct();
					rssCategory = (Category)it2.next();
					insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "domain", rssCategory.getDomain());
					insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "value", rssCategory.getValue());

					if(!categoryStruct.isEmpty()){
						categoriesArray.add(categoryStruct);
					}
				}

				if(categoriesArray.size() > 0)
					StructInsert(currentItem, "category", categoriesArray, false);
			}

			insertNotNullAndNonZeroLengthValueInStruct(currentItem, "comments", item.getComments());
			insertNotNullAndNonZeroLengthValueInStruct(currentItem, "author", item.getAuthor()); 

			if(item.getPubDate() != null){
				StructInsert(currentItem, "pubDate", DateParser.formatRFC822(item.getPubDate()), false);
			}

			if(item.getExpirationDate() != null){
				StructInsert(currentItem, "expirationDate", DateParser.formatRFC822(item.getExpirationDate()), false);
			}
			// Item Dublin Core and itunes values are merged into the item Struct itself rather
			// than nested.
			DCModule dcMod = (DCModule)item.getModule(DCModule.URI);
			if(dcMod != null) {
				getDCElementsAsStruct(dcMod, currentItem);
			}

			getItunesItemsAsArray(currentItem, item);

			// Added even when empty, so each Array position matches the item's position in the
			// channel.
			rssItemsArray.add(currentItem);
		}

		return rssItemsArray;
	}



	/**
	 * Builds a QueryTable with one row per item. The column set is picked once from what the items
	 * carry (Dublin Core, itunes, both or neither). Each row then gets its cells filled in a fixed
	 * order, with multi-valued fields flattened into comma-separated cells.
	 */
	public static QueryTable getItemsAsQuery(com.sun.syndication.feed.rss.Channel rssFeed) {

		// Local copy of the separator width, with the same value of 1 as the field.
		int separator_length = ",".length();

		String feedType = rssFeed.getFeedType().toLowerCase();
		int start = feedType.indexOf('_')+1, end = feedType.indexOf('u'); // version number follows '_'; a trailing 'u' variant suffix is cut off
		if(end == -1)
			end = feedType.length();
		// Same version parsing as getItemsAsArray; here the version only decides whether
		// CONTENTTYPE is written.
		double rssVersion = Double.parseDouble(feedType.substring(start, end));

		List feedItems = rssFeed.getItems();
		Iterator it, it1, it2;
		Item item;
		QueryTable rssItemsTable;
		DCModule dcMod;
		Module itunesMod ; 
		boolean isDCExtension = false , isItunesExtension = false ;
		
		// Only the items are scanned here, not the channel's own modules; each scan stops at the
		// first item that carries the module.
		Iterator itemIterator = feedItems.iterator();
		Module module;
		while(itemIterator.hasNext()) {
			item = (Item) itemIterator.next();
			module = item.getModule(FeedInformation.URI);
			if(module != null){
				isItunesExtension = true;
				break;
			}
		}
		
		itemIterator = feedItems.iterator();
		while(itemIterator.hasNext()) {
			item = (Item) itemIterator.next();
			module = item.getModule(DCModule.URI);
			if(module != null){
				isDCExtension = true;
				break;
			}
		}

			// The four branches map the two flags to FeedTable's column name and type arrays. DC_
			// and ITUNES_ cells are later written only for items found by these same URI lookups,
			// so their columns are present in the chosen set.
			if(isDCExtension && isItunesExtension)
			rssItemsTable = new QueryTable(0, FeedTable.columnNamesWithDCAndItunesElements, FeedTable.columnTypesWithDCAndItunesElements);
			else if(isDCExtension)
			rssItemsTable = new QueryTable(0, FeedTable.columnNamesWithDCElements, FeedTable.columnTypesWithDCElements);
		else if(isItunesExtension)
			rssItemsTable = new QueryTable(0, FeedTable.iTunesColumnNames, FeedTable.itunesColumnTypes);
		else
			rssItemsTable = new QueryTable(0, FeedTable.columnNames, FeedTable.columnTypes);

		it = feedItems.iterator();

		while(it.hasNext()){

			item = (Item)it.next();

			// The row is added before any cell is set; the QuerySetCell calls below pass no row
			// number and fill this new row.
			QueryAddRow(rssItemsTable);

			QuerySetCell(rssItemsTable, "TITLE", item.getTitle());

			Description desc = item.getDescription();
			if(desc != null){
				if(rssVersion >= 0.94){ // No 'contenttype' before rss 0.94
					QuerySetCell(rssItemsTable, "CONTENTTYPE", checkNotNullAndZeroLengthGetNull(desc.getType()));
				}
				QuerySetCell(rssItemsTable, "CONTENT", checkNotNullAndZeroLengthGetNull(desc.getValue()));
			}

			QuerySetCell(rssItemsTable, "RSSLINK", item.getLink());
			QuerySetCell(rssItemsTable, "URI", item.getUri());

			// An absent source, guid, enclosure list, category list or date writes explicit null
			// cells.
			Source source = item.getSource();
			if(source != null){
				QuerySetCell(rssItemsTable, "SOURCE", checkNotNullAndZeroLengthGetNull(source.getValue()));
				QuerySetCell(rssItemsTable, "SOURCEURL", checkNotNullAndZeroLengthGetNull(source.getUrl()));
			}else{
				QuerySetCell(rssItemsTable, "SOURCE", null);
				QuerySetCell(rssItemsTable, "SOURCEURL", null);
			}

			Guid guid = item.getGuid();
			if(guid != null){
				QuerySetCell(rssItemsTable, "ID", guid.getValue());
				// isPermaLink is stored as the text "true" or "false".
				QuerySetCell(rssItemsTable, "IDPERMALINK", Boolean.toString(guid.isPermaLink()));
			}else{
				QuerySetCell(rssItemsTable, "ID", null);
				QuerySetCell(rssItemsTable, "IDPERMALINK", null);
			}

			List enclosures = item.getEnclosures();
			// The URL, length and type of all enclosures go into three parallel comma lists. A
			// missing value becomes a single space instead of being skipped, so the n-th entry of
			// each list belongs to the same enclosure. A first enclosure with no length or type
			// and a second of 500 bytes typed audio/mpeg give LINKLENGTH " ,500" and LINKTYPE "
			// ,audio/mpeg".
			if(enclosures != null && enclosures.size()>0){

				it1 = enclosures.iterator();
				StringBuffer url = new StringBuffer();
				StringBuffer length = new StringBuffer();
				StringBuffer type = new StringBuffer();

				while(it1.hasNext()){
					Enclosure rssEnclosure = (Enclosure)it1.next();

					url.append(checkNotNullAndZeroLengthGetBlank(rssEnclosure.getUrl()));
					url.append(",");

					if(rssEnclosure.getLength() == 0)
						length.append(" ");
					else
						length.append(rssEnclosure.getLength());
					length.append(",");

					type.append(checkNotNullAndZeroLengthGetBlank(rssEnclosure.getType()));
					type.append(",");
				}

				// The list was non-empty, so each buffer ends with a comma, and this cuts exactly
				// that one character.
				url.deleteCharAt(url.length()-separator_length);
				length.deleteCharAt(length.length()-separator_length);
				type.deleteCharAt(type.length()-separator_length);

				QuerySetCell(rssItemsTable, "LINKHREF", checkZeroLengthGetNull(url));
				QuerySetCell(rssItemsTable, "LINKLENGTH", checkZeroLengthGetNull(length));
				QuerySetCell(rssItemsTable, "LINKTYPE", checkZeroLengthGetNull(type));
			}else{
				QuerySetCell(rssItemsTable, "LINKHREF", null);
				QuerySetCell(rssItemsTable, "LINKLENGTH", null);
				QuerySetCell(rssItemsTable, "LINKTYPE", null);
			}

			List categories = item.getCategories();
			// Values and domains are kept as two parallel lists, with a single space standing in
			// for a missing part so positions stay aligned.
			if(categories != null && categories.size()>0){

				it2 = categories.iterator();
				StringBuffer value = new StringBuffer();
				StringBuffer domain = new StringBuffer();

				while(it2.hasNext()){
					Category rssCategory = (Category)it2.next();

					domain.append(checkNotNullAndZeroLengthGetBlank(rssCategory.getDomain()));
					domain.append(",");

					value.append(checkNotNullAndZeroLengthGetBlank(rssCategory.getValue()));
					value.append(",");
				}
				value.deleteCharAt(value.length()-separator_length);
				domain.deleteCharAt(domain.length()-separator_length);
				QuerySetCell(rssItemsTable, "CATEGORYLABEL", checkZeroLengthGetNull(value));
				QuerySetCell(rssItemsTable, "CATEGORYSCHEME", checkZeroLengthGetNull(domain));
			}else{
				QuerySetCell(rssItemsTable, "CATEGORYLABEL", null);
				QuerySetCell(rssItemsTable, "CATEGORYSCHEME", null);
			}

			QuerySetCell(rssItemsTable, "COMMENTS", item.getComments());
			// The item author is written to the AUTHOREMAIL column.
			QuerySetCell(rssItemsTable, "AUTHOREMAIL", item.getAuthor());

			if(item.getPubDate() != null)
				QuerySetCell(rssItemsTable, "PUBLISHEDDATE", DateParser.formatRFC822(item.getPubDate()));
			else
				QuerySetCell(rssItemsTable, "PUBLISHEDDATE", null);

			if(item.getExpirationDate() != null)
				QuerySetCell(rssItemsTable, "EXPIRATIONDATE", DateParser.formatRFC822(item.getExpirationDate()));
			else
				QuerySetCell(rssItemsTable, "EXPIRATIONDATE", null);

			/***************************  Code for Dublin Core Data *************************/
			dcMod = (DCModule)item.getModule(DCModule.URI);

			// Without a Dublin Core module, the DC_ cells of this row are not set at all.
			if(dcMod != null) 
				addDCElementsInQuery(dcMod, rssItemsTable);

			/***************************  Code for Itunes  Core Data *************************/
			itunesMod = item.getModule(FeedInformation.URI);

			// Looked up with the same URI the column choice used, so the ITUNES_ columns exist
			// whenever this branch runs.
			if(itunesMod != null)
				addItunesElementsInQuery(itunesMod, rssItemsTable);



		}

		return rssItemsTable;
	}

	/**
	 * Fills the ITUNES_ cells of the current row from the module, cast to EntryInformation. Block
	 * and explicit always get "yes" or "no", duration is set only when present, and keywords are
	 * joined with commas. An empty keyword array gives an empty-string cell.
	 */
	private static void addItunesElementsInQuery(Module itunesMod, QueryTable rssItemsTable) {
					
		EntryInformation entryInfo =(EntryInformation) itunesMod ;
		QuerySetCell(rssItemsTable, "ITUNES_AUTHOR", entryInfo.getAuthor());
		if(entryInfo.getBlock())
			QuerySetCell(rssItemsTable, "ITUNES_BLOCK", "yes");
		else
			QuerySetCell(rssItemsTable, "ITUNES_BLOCK", "no");
		if(entryInfo.getExplicit())
			QuerySetCell(rssItemsTable, "ITUNES_EXPLICIT", "yes");
		else
			QuerySetCell(rssItemsTable, "ITUNES_EXPLICIT", "no");
		if(entryInfo.getDuration() != null)
			QuerySetCell(rssItemsTable, "ITUNES_DURATION", entryInfo.getDuration().toString());
		
		String[] keywords = entryInfo.getKeywords();
		StringBuffer keywordsBuffer = null;
		if(keywords != null){
			keywordsBuffer = new StringBuffer("");
			for(int i =0;i<keywords.length;i++){
				keywordsBuffer.append(keywords[i]).append(",");
			}
			if(keywordsBuffer.toString().endsWith(",")){
				keywordsBuffer.deleteCharAt(keywordsBuffer.length()-1); 
			}
		}
		
		if(keywordsBuffer != null)
			QuerySetCell(rssItemsTable,"ITUNES_KEYWORDS", keywordsBuffer.toString());
		QuerySetCell(rssItemsTable, "ITUNES_SUBTITLE", entryInfo.getSubtitle());
		QuerySetCell(rssItemsTable, "ITUNES_SUMMARY", entryInfo.getSummary());
	}
			
	/**
	 * Fills the DC_ cells of the current row. Unlike the Struct version, an empty list writes an
	 * explicit null, and dates are joined with a trailing comma that is then removed.
	 */
	private static void addDCElementsInQuery(DCModule dcMod, QueryTable rssItemsTable) {

		insertInQuery(dcMod.getCreators(), rssItemsTable, "DC_CREATOR");
		insertInQuery(dcMod.getContributors(), rssItemsTable, "DC_CONTRIBUTOR");
		insertInQuery(dcMod.getCoverages(), rssItemsTable, "DC_COVERAGE");
		insertInQuery(dcMod.getDescriptions(), rssItemsTable, "DC_DESCRIPTION");
		insertInQuery(dcMod.getFormats(), rssItemsTable, "DC_FORMAT");
		insertInQuery(dcMod.getIdentifiers(), rssItemsTable, "DC_IDENTIFIER");
		insertInQuery(dcMod.getLanguages(), rssItemsTable, "DC_LANGUAGE");
		insertInQuery(dcMod.getPublishers(), rssItemsTable, "DC_PUBLISHER");
		insertInQuery(dcMod.getRelations(), rssItemsTable, "DC_RELATION");
		insertInQuery(dcMod.getRightsList(), rssItemsTable, "DC_RIGHT");
		insertInQuery(dcMod.getSources(), rssItemsTable, "DC_SOURCE");
		insertInQuery(dcMod.getTitles(), rssItemsTable, "DC_TITLE");
		insertInQuery(dcMod.getTypes(), rssItemsTable, "DC_TYPE");

		StringBuffer dateBuf;
		List dates = dcMod.getDates();
		if(dates != null && dates.size() > 0){
			dateBuf = new StringBuffer();
			Iterator it = dates.iterator();			
			while(it.hasNext()){
				Date value = (Date)it.next();
				if(value != null) {
					dateBuf.append(DateParser.formatRFC822(value));
					dateBuf.append(",");
				}
			}
			// False only when the buffer is empty, for example when every date was null; the empty
			// buffer then becomes a null cell.
			if((dateBuf.length() - separator_length) > -1)
				dateBuf.deleteCharAt(dateBuf.length() - separator_length);
			QuerySetCell(rssItemsTable, "DC_DATE", checkZeroLengthGetNull(dateBuf));
		}else {
			QuerySetCell(rssItemsTable, "DC_DATE", null);
		}

		StringBuffer subUriBuf, subValueBuf;
		List subjects = dcMod.getSubjects();
		// Taxonomy URIs and values are collected into two separate lists, each skipping its own
		// empty entries. When some subjects lack one part, the two cells need not hold the same
		// number of entries.
		if(subjects != null && subjects.size() > 0){
			subUriBuf = new StringBuffer();
			subValueBuf = new StringBuffer();
			Iterator it = subjects.iterator();
			while(it.hasNext()){
				DCSubject content = (DCSubject)it.next();
				if(content.getTaxonomyUri() != null && content.getTaxonomyUri().length() > 0) {
					subUriBuf.append(content.getTaxonomyUri());
					subUriBuf.append(",");
				}
				if(content.getValue() != null && content.getValue().length() > 0) {
					subValueBuf.append(content.getValue());
					subValueBuf.append(",");
				}
			}

			if((subUriBuf.length() - separator_length) > -1)
				subUriBuf.deleteCharAt(subUriBuf.length() - separator_length);
			if((subValueBuf.length() - separator_length) > -1)
				subValueBuf.deleteCharAt(subValueBuf.length() - separator_length);
			QuerySetCell(rssItemsTable, "DC_SUBJECT_TAXONOMYURI", checkZeroLengthGetNull(subUriBuf));
			QuerySetCell(rssItemsTable, "DC_SUBJECT_VALUE", checkZeroLengthGetNull(subValueBuf));
		}else {
			QuerySetCell(rssItemsTable, "DC_SUBJECT_TAXONOMYURI", null);
			QuerySetCell(rssItemsTable, "DC_SUBJECT_VALUE", null);
		}
	}

	/**
	 * Query counterpart of addListAsString: joins the non-empty strings with commas into one cell.
	 * It writes null for a null or empty list, or when no element survives.
	 */
	private static void insertInQuery(List inList, QueryTable rssItemsTable, String key) {

		if(inList != null && inList.size() > 0){
			StringBuffer inBuf = new StringBuffer();
			Iterator it = inList.iterator();
			while(it.hasNext()){
				String value = (String)it.next();
				if(value != null && value.length() > 0){
					inBuf.append(value);
					inBuf.append(",");
				}
			}
			if((inBuf.length() - separator_length) > -1)
				inBuf.deleteCharAt(inBuf.length() - separator_length);
			QuerySetCell(rssItemsTable, key, checkZeroLengthGetNull(inBuf));
		}else{
			QuerySetCell(rssItemsTable, key, null);
		}
	}    

	/**
	 * Downloads every enclosure of every item into enclosureDir, naming each file after the last
	 * path segment of its URL. A failure can be a URL without '/', a name that resolves outside
	 * the directory, a malformed URL, a missing remote file or another I/O error. When
	 * ignoreEnclosureError is true the failure is logged and skipped; otherwise it is thrown,
	 * which stops the remaining downloads.
	 */
	public static void saveEnclosures(com.sun.syndication.feed.rss.Channel channel, String enclosureDir, boolean overwrite, boolean ignoreEnclosureError, String userAgent){
		List items = channel.getItems();
		Iterator it = items.iterator();

		while(it.hasNext()){

			Item item = (Item)it.next();
			List enclosures = item.getEnclosures();
			if(enclosures != null && enclosures.size() > 0){

				Iterator it1 = enclosures.iterator();
				while(it1.hasNext()){

					Enclosure rssEnclosure = (Enclosure)it1.next();
					String url = rssEnclosure.getUrl();
					// The file name is the text after the last '/', so an enclosure URL ending in
					// /media/ep1.mp3 is saved as ep1.mp3.
					int idx = url.lastIndexOf('/');
					if(idx == -1){
						if(ignoreEnclosureError){
							CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToDetermineEnclosureFileNameException(url));
							continue;
						}else{
							throw new FeedReader.UnableToDetermineEnclosureFileNameException(url);
						}
					}
					String file = url.substring(idx+1);
					try{
						// An empty name, from a URL ending in '/', skips this check and is passed
						// on as it is. A name such as ".." resolves to the parent of the directory
						// and is rejected.
						if(file.length() > 0 && !isWithinDirectory(enclosureDir, file)){
							if(ignoreEnclosureError){
								CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToDetermineEnclosureFileNameException(url));
								continue;
							}else{
								throw new FeedReader.UnableToDetermineEnclosureFileNameException(url);
							}
						}
						URL enclosureURL = new URL(url);
						Long length = rssEnclosure.getLength();
						if(length == null){
							FeedReader.getUrlContents(enclosureURL, enclosureDir, -1L, file, overwrite, ignoreEnclosureError, userAgent);
						}else{
							FeedReader.getUrlContents(enclosureURL, enclosureDir, length, file, overwrite, ignoreEnclosureError, userAgent);
						}
					}catch(MalformedURLException me){
						if(ignoreEnclosureError){
							CFLogs.APPLICATION_LOG.warn(new FeedReader.InvalidURLEnclosureException(url));
							continue;
						}else{
							throw new FeedReader.InvalidURLEnclosureException(url);
						}
					}catch (java.io.FileNotFoundException f){
						if(ignoreEnclosureError){
							CFLogs.APPLICATION_LOG.warn(new FeedReader.EnclosureFileNotFoundException(url));
							continue;
						}else{
							throw new FeedReader.EnclosureFileNotFoundException(url);
						}
					}catch(java.io.IOException io){
						if(ignoreEnclosureError){
							CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToSaveEnclosureException(url, io.getMessage()));
							continue;
						}else{
							throw new FeedReader.UnableToSaveEnclosureException(url, io.getMessage());
						}
					}
				}//end while
			}//end if
		}
	}

	/**
	 * Resolves both paths canonically, following ".." and symbolic links, and checks that the
	 * target path starts with the base path plus a separator. A null dir is read as "", the
	 * current directory. Appending the separator stops a base of /data/enc from matching a target
	 * in /data/enc2, and a file of "." is rejected because it resolves to the base itself.
	 */
	private static boolean isWithinDirectory(String dir, String file) throws java.io.IOException {
		java.io.File base = new java.io.File(dir == null ? "" : dir).getCanonicalFile();
		java.io.File target = new java.io.File(base, file).getCanonicalFile();
		String basePath = base.getPath();
		// A root base such as / already ends with the separator, so it is not added twice.
		if(!basePath.endsWith(java.io.File.separator)){
			basePath += java.io.File.separator;
		}
		return target.getPath().startsWith(basePath);
	}

	/**
	 * Returns a single space for null or empty input, which keeps places in the parallel comma
	 * lists of the query cells.
	 */
	private static String checkNotNullAndZeroLengthGetBlank(String value){
		if(value == null || value.length() == 0){
			return " ";
		}
		return value;
	}

	/**
	 * Turns null or empty into null, so the query cell holds null rather than an empty string.
	 */
	private static String checkNotNullAndZeroLengthGetNull(String value){
		if(value == null || value.length() == 0){
			return null;
		}
		return value;
	}

	/**
	 * Buffer version of the helper above: null or empty gives null, otherwise the buffer's text.
	 */
	private static String checkZeroLengthGetNull(StringBuffer st){
		if(st == null || st.length() == 0){
			return null;
		}
		return st.toString();
	}

	//this is to avoid inserting null values in the struct (resulting from RoMe).
	private static void insertNotNullAndNonZeroLengthValueInStruct(Struct struct, String key, String value){
		// Empty strings are dropped too, so callers can pass any getter result and a key is either
		// absent or holds non-empty text.
		if(key != null && value != null) {
			if(value.length() > 0) {
				StructInsert(struct, key, value, false);
			}
		}
	}

}
