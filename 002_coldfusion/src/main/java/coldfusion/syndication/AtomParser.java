/*
 * Converts a parsed Atom feed object model into the runtime's Struct, Array and QueryTable values,
 * and downloads enclosure links to disk. getMetadataAsStruct reads the feed-level fields,
 * getItemsAsArray turns each entry into a nested Struct, and getItemsAsQuery flattens each entry
 * into one query row, where repeated children become comma-joined strings. The static helpers at
 * the end set the rules for blank input: null and empty strings are left out of structs, become
 * null query cells, or become a single space inside joined lists so positions stay aligned.
 * saveEnclosures walks the feed-level other links and then each entry's other links, and passes
 * every link whose rel is enclosure to FeedReader.getUrlContents. The class has no fields, so
 * calls share no state here; each method works from its arguments.
 */
package coldfusion.syndication;

import coldfusion.log.CFLogs;
import coldfusion.runtime.Array;
import coldfusion.runtime.QueryFunction;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import com.sun.syndication.feed.atom.Category;
import com.sun.syndication.feed.atom.Content;
import com.sun.syndication.feed.atom.Entry;
import com.sun.syndication.feed.atom.Feed;
import com.sun.syndication.feed.atom.Generator;
import com.sun.syndication.feed.atom.Link;
import com.sun.syndication.feed.atom.Person;
import com.sun.syndication.io.impl.DateParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;

/**
 * Holder of static conversion routines only; it is never given instance state, so the methods can
 * be called in any order and independently of one another.
 */
public class AtomParser
{
	public static Struct getMetadataAsStruct(Feed feed)
	{
		// Result struct; every insert below goes through the null and empty filter or an explicit
		// null check, so nothing blank lands in it.
		Struct atomMetadataStruct = new Struct();
	
        //populate atom feed metadata  for a given feed
        
        //version
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "version", feed.getFeedType());

        //encoding
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "encoding", feed.getEncoding());
                
        //id
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "id", feed.getId());

        //xmlbase
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "xmlbase", feed.getXmlBase());
                
        //icon
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "icon", feed.getIcon());
                
        //logo
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "logo", feed.getLogo());
                
        //rights
        //for atom 0.3 rights is called 'copyright'
        if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
        {
        	insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "copyright", feed.getRights());
        }
        else
        {
        	insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "rights", feed.getRights());	
        }
        
        //generator
        Generator gen = feed.getGenerator();
        
        // A generator with no url, version or text yields an empty struct, which the isEmpty test
        // below drops, so no empty generator key appears.
        if (gen != null)
        {
        	// The generator keeps three fields: the link under the version-dependent key, its
        	// version, and its text as value.
        	Struct generatorStruct = new Struct();
            //for atom 0.3 generator url is named 'url', for atom > 0.3, its 'uri'
            if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
            {
            	insertNotNullAndNonZeroLengthValueInStruct(generatorStruct, "url", gen.getUrl());
            }
            else
            {
            	insertNotNullAndNonZeroLengthValueInStruct(generatorStruct, "uri", gen.getUrl());
            }
            insertNotNullAndNonZeroLengthValueInStruct(generatorStruct, "version", gen.getVersion());
            insertNotNullAndNonZeroLengthValueInStruct(generatorStruct, "value", gen.getValue());

            //insert generatorStruct in atomMetadataStruct
            if (!generatorStruct.isEmpty()) {
            	Struct.StructInsert(atomMetadataStruct, "generator", generatorStruct, false);	
            }
            
        }

        //title
        Content title = feed.getTitleEx();
        
        // The title keeps the whole content construct (type, mode, src, value) rather than only
        // its text, so a caller can read the type next to the value.
        if (title != null)
        {
        	// Each of the four title fields is filtered on its own, so the title struct may hold
        	// any subset of them.
        	Struct titleStruct = new Struct();
        	insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "type", title.getType());
            insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "mode", title.getMode());
            insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "src", title.getSrc());
            insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "value", title.getValue());
            if (!titleStruct.isEmpty()) {
            	Struct.StructInsert(atomMetadataStruct, "title", titleStruct, false);
            }
        }

        //language
        insertNotNullAndNonZeroLengthValueInStruct(atomMetadataStruct, "language", feed.getLanguage());
        
        //updated date
        if (feed.getUpdated() != null)
        {
        	//for atom 0.3 the updated date is called 'modified'
        	if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
            {
        		// Dates are not stored as date objects; DateParser.formatW3CDateTime renders them
        		// as W3C date-time text before they go into the struct.
        		Struct.StructInsert(atomMetadataStruct, "modified", DateParser.formatW3CDateTime(feed.getModified()), false);	
            }
            else
            {
            	Struct.StructInsert(atomMetadataStruct, "updated", DateParser.formatW3CDateTime(feed.getUpdated()), false);	
            }
        }
        
        
        //categories
        Array categoriesArray = new Array();
        // Null and empty category lists are treated alike and skipped; the array built above stays
        // unused in that case.
        List categories = feed.getCategories();
        if (categories != null && categories.size() > 0)
        {
        	Iterator it = categories.iterator();

            while (it.hasNext()) 
            {        	
            	Struct categoryStruct = new Struct();
            	Category atomCategory = (Category)it.next();
            	// A category contributes a struct only if at least one of term, scheme or label is
            	// non-empty; a category with none of them is dropped without a trace.
            	insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "term", atomCategory.getTerm());
            	insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "scheme", atomCategory.getScheme());
            	insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "label", atomCategory.getLabel());
            	
            	//add categoryStruct to categoriesArray
            	if (!categoryStruct.isEmpty()) {
            		categoriesArray.add(categoryStruct);	
            	}                
            }
            
            //add categoriesArray to atomMetadataStruct
            if (categoriesArray.size() > 0) {
            	// The key is the singular 'category' even though it holds an array with every kept
            	// category struct, in list order.
            	Struct.StructInsert(atomMetadataStruct, "category", categoriesArray, false);	
            }
            

        }

        //authors
        Array authorsArray = new Array();
        // Same pattern as categories, except that the key for the person's link is switched per
        // feed version inside the loop.
        List authors = feed.getAuthors();
        if (authors != null && authors.size() > 0)
        {
        	Iterator it = authors.iterator();

            while (it.hasNext()) 
            {  
            	Struct authorStruct = new Struct();
            	Person author = (Person)it.next();
            	
            	// A person with no name, uri and email ends up as an empty struct and is not
            	// added.
            	insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "name", author.getName());
            	
            	//for atom 0.3 author url is 'url', for atom > 0.3 the uri is 'uri'
            	if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
            	{
            		insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "url", author.getUri());
            	}
            	else
            	{
            		insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "uri", author.getUri());
            	}
            	
            	// email has no version-dependent name and is written under the same key for every
            	// feed type.
            	insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "email", author.getEmail());
            	
            	//add authorStruct to authorsArray
            	if (!authorStruct.isEmpty()) {
            		authorsArray.add(authorStruct);	
            	}                
            }
            
            //add authorsArray to atomMetadataStruct
            if (authorsArray.size() > 0) {
            	Struct.StructInsert(atomMetadataStruct, "author", authorsArray, false);	
            }
        }
            
        //contributors
        Array contributorsArray = new Array();
        // Mirrors the author block field for field and writes to the contributor key.
        List contributors = feed.getContributors();
        if (contributors != null && contributors.size() > 0)
        {
            Iterator it = contributors.iterator();

            while (it.hasNext()) 
            {
            	Struct contributorStruct = new Struct();
            	Person contributor = (Person)it.next();
            	
            	insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "name", contributor.getName());
            	
            	//for atom 0.3 contributor url is 'url', for atom > 0.3 it is 'uri'
            	if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
            	{
            		insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "url", contributor.getUri());
            	}
            	else
            	{
            		insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "uri", contributor.getUri());	
            	}
            	
            	insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "email", contributor.getEmail());
            	
            	//add contributor to contributorsArray
            	if (!contributorStruct.isEmpty()) {
            		contributorsArray.add(contributorStruct);	
            	}                
            }
            
            //add contributorsArray to atomMetadataStruct
            if (contributorsArray.size() > 0) {
            	Struct.StructInsert(atomMetadataStruct, "contributor", contributorsArray, false);	
            }
        }
            
            
        //alternate links
        Array linksArray = new Array();
        // Alternate links and other links are collected into separate arrays and then
        // concatenated, alternate ones first, under the single key link.
        List links = feed.getAlternateLinks();
        if (links != null && links.size() > 0)
        {
        	Iterator it = links.iterator();

            while (it.hasNext()) 
            {
            	Struct linkStruct = new Struct();
            	Link link = (Link)it.next();
            	
            	// Every string attribute of the link is filtered on its own, so a link struct may
            	// lack href when only rel or type were given.
            	insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "href", link.getHref());
            	insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "rel", link.getRel());
            	insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "type", link.getType());
            	insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "hreflang", link.getHreflang());
            	insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "title", link.getTitle());
            	
            	// A length of 0 is treated as absent and not stored; any other value, negative
            	// included, is inserted as a number.
            	if (link.getLength() != 0)
            	{
            		Struct.StructInsert(linkStruct, "length", link.getLength(), false);	
            	}
            	
            	
            	//add link to linksArray
            	if (!linkStruct.isEmpty()) {
            		linksArray.add(linkStruct);	
            	}                
            }
            
            
        }

        //other links (Additional links within feed, not within entry)
        Array olinksArray = new Array();
        // Same field mapping and length rule as the alternate links above, applied to the feed's
        // other links.
        List olinks = feed.getOtherLinks();
        if (olinks != null && olinks.size() > 0)
        {
        	Iterator it = olinks.iterator();

            while (it.hasNext()) 
            {
            	// A fresh struct per link keeps values from one link from leaking into the next.
            	Struct olinkStruct = new Struct();
            	Link olink = (Link)it.next();
            	
            	insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "href", olink.getHref());
            	insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "rel", olink.getRel());
            	insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "type", olink.getType());
            	insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "hreflang", olink.getHreflang());
            	insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "title", olink.getTitle());
            	if (olink.getLength() != 0)
            	{
            		Struct.StructInsert(olinkStruct, "length", olink.getLength(), false);
            	}
            	
            	//add link to olinksArray
            	if (!olinkStruct.isEmpty()) {
            		olinksArray.add(olinkStruct);	
            	}                
            }
            
        }

        //add olinksArray to linksArray if it is not empty
        if (olinksArray.size() > 0) {
        		// Appending here rather than inserting a second key keeps a single link array;
        		// with alternate links A1, A2 and other link O1 the result is [A1, A2, O1].
        		linksArray.addAll(olinksArray);
        }

        //add linksArray to atomMetadataStruct if it is not empty
        if (linksArray.size() > 0) {
        	// The link key appears only if at least one link of either kind produced a non-empty
        	// struct.
        	Struct.StructInsert(atomMetadataStruct, "link", linksArray, false);	
        }
        
        
        // info is stored like title, as a four-field struct under the key info, and only when at
        // least one of its fields is non-empty.
        if (feed.getInfo() != null)
        {
        	Content info = feed.getInfo();
        	Struct infoStruct = new Struct();
        	insertNotNullAndNonZeroLengthValueInStruct(infoStruct, "type", info.getType());
        	insertNotNullAndNonZeroLengthValueInStruct(infoStruct, "mode", info.getMode());
        	insertNotNullAndNonZeroLengthValueInStruct(infoStruct, "src", info.getSrc());
        	insertNotNullAndNonZeroLengthValueInStruct(infoStruct, "value", info.getValue());
        	if (!infoStruct.isEmpty()) {
        		Struct.StructInsert(atomMetadataStruct, "info", infoStruct, false);
        	}
        	
        }

        //for atom 0.3, 'subtitle' is called 'tagline'
        Content subtitle = feed.getSubtitle();
        // Unlike rights, the version-dependent key is chosen only after the struct has been found
        // non-empty, so an empty subtitle writes neither key.
        if (subtitle != null)
        {
        	Struct subtitleStruct = new Struct();
        	insertNotNullAndNonZeroLengthValueInStruct(subtitleStruct, "type", subtitle.getType());
        	insertNotNullAndNonZeroLengthValueInStruct(subtitleStruct, "mode", subtitle.getMode());
        	insertNotNullAndNonZeroLengthValueInStruct(subtitleStruct, "src", subtitle.getSrc());
        	insertNotNullAndNonZeroLengthValueInStruct(subtitleStruct, "value", subtitle.getValue());
        	
        	// Both branches store the same struct; only the key name differs with the feed type.
        	if (!subtitleStruct.isEmpty()) {
        		
        		if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
                {
        			Struct.StructInsert(atomMetadataStruct, "tagline", subtitleStruct, false);
        		}
        		else
        		{
        			Struct.StructInsert(atomMetadataStruct, "subtitle", subtitleStruct, false);
        		}
        	}
        }
        
        // The struct may come back empty when the feed has none of these fields filled in.
        return atomMetadataStruct;
	}
	

	/**
	 * Converts each entry into one struct, in the order of feed.getEntries(). Unlike the nested
	 * parts, an entry struct is appended even when it is empty, so the array has exactly one
	 * element per entry. Only the updated or modified key depends on the feed version; entry
	 * authors and contributors always use the key uri.
	 */
	public static Array getItemsAsArray(Feed feed)
	{
		// One element per entry; the loop below appends to it unconditionally.
		Array entriesArray = new Array();
        
        List entries = feed.getEntries();
        
        //loop through the entries
        Iterator it = entries.iterator();
        
        while (it.hasNext()) 
        {
        	// The cast assumes every element of the entry list is an Atom Entry.
        	Entry entry = (Entry)it.next();
        	
        	// Per-entry struct; the same filtering rules as getMetadataAsStruct decide which keys
        	// appear.
        	Struct entryStruct = new Struct();
        	insertNotNullAndNonZeroLengthValueInStruct(entryStruct, "xmlbase", entry.getXmlBase());
        	insertNotNullAndNonZeroLengthValueInStruct(entryStruct, "id", entry.getId());
        
        	// published has no older alias and is written whenever the date is present.
        	if (entry.getPublished() != null)
            {
            	Struct.StructInsert(entryStruct, "published", DateParser.formatW3CDateTime(entry.getPublished()), false);
            }
            
            // rights is stored here as a plain string, while the title just below keeps its full
            // content construct.
            insertNotNullAndNonZeroLengthValueInStruct(entryStruct, "rights", entry.getRights());
        
            // getTitleEx yields the content construct, so type, mode and src are available
            // alongside the text.
            Content entryTitle = entry.getTitleEx();
            if (entryTitle != null)
            {
            	Struct titleStruct = new Struct();
            	insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "type", entryTitle.getType());
            	insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "mode", entryTitle.getMode());
            	insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "src", entryTitle.getSrc());
            	insertNotNullAndNonZeroLengthValueInStruct(titleStruct, "value", entryTitle.getValue());
            	if (!titleStruct.isEmpty()) {
            		Struct.StructInsert(entryStruct, "title", titleStruct, false);
            	}
            }
            
            //add date updated
            if (entry.getUpdated() != null)
        	{
            	//for atom 0.3 the updated date is called 'modified'
            	if (feed.getFeedType().equalsIgnoreCase("atom_0.3"))
                {
            		// The feed type, not the entry, decides the key, so every entry of one feed
            		// uses the same date key name.
            		Struct.StructInsert(entryStruct, "modified", DateParser.formatW3CDateTime(entry.getModified()), false);
                }
                else
                {
                	Struct.StructInsert(entryStruct, "updated", DateParser.formatW3CDateTime(entry.getUpdated()), false);
                }
            }
            
            
            //add date created
            if (entry.getCreated() != null)
        	{
            	// created has no alias either and is formatted the same way as the other dates.
            	Struct.StructInsert(entryStruct, "created", DateParser.formatW3CDateTime(entry.getCreated()), false);
        	}
        
            //categories
            Array categoriesArray = new Array();
            // Categories follow the feed-level rule: null and empty lists are skipped, and
            // categories whose fields are all blank are dropped.
            List categories = entry.getCategories();
            if (categories != null && categories.size() > 0)
            {
            	// it1 is a separate iterator so the outer entry iterator it is not disturbed.
            	Iterator it1 = categories.iterator();

            	while (it1.hasNext()) 
            	{
            		Struct categoryStruct = new Struct();
            		Category atomCategory = (Category)it1.next();
                
            		insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "term", atomCategory.getTerm());
            		insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "scheme", atomCategory.getScheme());
            		insertNotNullAndNonZeroLengthValueInStruct(categoryStruct, "label", atomCategory.getLabel());
                
            		//add categoryStruct to categoriesArray
            		if (!categoryStruct.isEmpty()) {
            			categoriesArray.add(categoryStruct);	
            		}                
            	}
            
            	//add categoriesArray to entryStruct
            	if (categoriesArray.size() > 0) {
            		Struct.StructInsert(entryStruct, "category", categoriesArray, false);	
            	}
            }
            
            //authors
            Array authorsArray = new Array();
            // Authors are handled like the feed-level ones, apart from the fixed uri key.
            List authors = entry.getAuthors();
            if (authors != null && authors.size() > 0)
            {
            	Iterator it1 = authors.iterator();

            	while (it1.hasNext()) 
            	{  
            		Struct authorStruct = new Struct();
            		Person author = (Person)it1.next();
            	
            		insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "name", author.getName());
            		// Entry-level people always use the key uri regardless of feed version, unlike
            		// the feed-level people in getMetadataAsStruct.
            		insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "uri", author.getUri());
            		insertNotNullAndNonZeroLengthValueInStruct(authorStruct, "email", author.getEmail());
                
            		//add authorStruct to authorsArray
            		if (!authorStruct.isEmpty()) {
            			authorsArray.add(authorStruct);	
            		}                
            	}
            
            	//add authorsArray to entryStruct
            	if (authorsArray.size() > 0) {
            		Struct.StructInsert(entryStruct, "author", authorsArray, false);	
            	}
            }
                
            //contributors
            Array contributorsArray = new Array();
            // Contributors mirror the author block and go under the contributor key.
            List contributors = entry.getContributors();
            if (contributors != null && contributors.size() > 0)
            {
            	Iterator it1 = contributors.iterator();
                
            	while (it1.hasNext()) 
            	{
            		Struct contributorStruct = new Struct();
            		Person contributor = (Person)it1.next();
            	
            		insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "name", contributor.getName());
            		insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "uri", contributor.getUri());
            		insertNotNullAndNonZeroLengthValueInStruct(contributorStruct, "email", contributor.getEmail());
                
            		//add contributor to contributorsArray
            		if (!contributorStruct.isEmpty()) {
            			contributorsArray.add(contributorStruct);	
            		}                
            	}
            
            	//add contributorsArray to entryStruct
            	if (contributorsArray.size() > 0) {
            		Struct.StructInsert(entryStruct, "contributor", contributorsArray, false);	
            	}
            }
            
            
            //alternate links
            Array linksArray = new Array();
            // As at feed level, alternate and other links are gathered separately and merged into
            // a single link array, alternate ones first.
            List links = entry.getAlternateLinks();
            if (links != null && links.size() > 0)
            {
            	Iterator it1 = links.iterator();

            	while (it1.hasNext()) 
            	{
            		Struct linkStruct = new Struct();
            		// Each link becomes a struct of up to five string attributes plus an optional
            		// numeric length.
            		Link link = (Link)it1.next();
            	
            		insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "href", link.getHref());
            		insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "rel", link.getRel());
            		insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "type", link.getType());
            		insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "hreflang", link.getHreflang());
            		insertNotNullAndNonZeroLengthValueInStruct(linkStruct, "title", link.getTitle());
            	
            		// A length of 0 counts as absent and is left out; other values are stored as
            		// numbers.
            		if (link.getLength() != 0)
            		{
            			Struct.StructInsert(linkStruct, "length", link.getLength(), false);	
            		}
            	
            		//add link to linksArray
            		if (!linkStruct.isEmpty()) {
            			linksArray.add(linkStruct);	
            		}                
            	}
            
            }

            //other links (Additional links within entry)
            Array olinksArray = new Array();
            // Other links use exactly the same mapping as the alternate links just above.
            List olinks = entry.getOtherLinks();
            if (olinks != null && olinks.size() > 0)
            {
            	Iterator it1 = olinks.iterator();

            	while (it1.hasNext()) 
            	{
            		Struct olinkStruct = new Struct();
            		Link olink = (Link)it1.next();
            	
            		insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "href", olink.getHref());
            		insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "rel", olink.getRel());
            		insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "type", olink.getType());
            		insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "hreflang", olink.getHreflang());
            		insertNotNullAndNonZeroLengthValueInStruct(olinkStruct, "title", olink.getTitle());
            	
            		if (olink.getLength() != 0)
            		{
            			Struct.StructInsert(olinkStruct, "length", olink.getLength(), false);	
            		}
            	
            		//add link to olinksArray
            		if (!olinkStruct.isEmpty()) {
            			olinksArray.add(olinkStruct);	
            		}                
            	}
            }

            //add olinksArray to linksArray if it is not empty
            if (olinksArray.size() > 0) {
            		// Concatenation keeps the order: every alternate link first, then every other
            		// link.
            		linksArray.addAll(olinksArray);
            }

            //add linksArray to entryStruct
            if (linksArray.size() > 0) {
            	// The link key is written only when at least one link of either kind survived the
            	// emptiness filter.
            	Struct.StructInsert(entryStruct, "link", linksArray, false);	
            }
            
            // summary is a single construct, so it is stored as one struct rather than in an
            // array.
            if (entry.getSummary() != null)
            {
            	Content summary = entry.getSummary();
            	// The four summary fields are filtered one by one; an all-blank summary adds no
            	// key.
            	Struct summaryStruct = new Struct();
            	insertNotNullAndNonZeroLengthValueInStruct(summaryStruct, "type", summary.getType());
            	insertNotNullAndNonZeroLengthValueInStruct(summaryStruct, "mode", summary.getMode());
            	insertNotNullAndNonZeroLengthValueInStruct(summaryStruct, "src", summary.getSrc());
            	insertNotNullAndNonZeroLengthValueInStruct(summaryStruct, "value", summary.getValue());
            	if (!summaryStruct.isEmpty()) {
            		Struct.StructInsert(entryStruct, "summary", summaryStruct, false);	
            	}
            	
            }
            
            //contents
            Array contentsArray = new Array();
            // An entry may hold several content constructs, so content is an array of structs
            // rather than one struct like summary.
            List contents = entry.getContents();
            if (contents != null && contents.size() > 0)
            {
                Iterator it1 = contents.iterator();

                while (it1.hasNext()) 
                {
                	// Each content construct maps to type, mode, src and value, like title and
                	// summary.
                	Content content = (Content) it1.next();
                	Struct contentStruct = new Struct();
                	
                	insertNotNullAndNonZeroLengthValueInStruct(contentStruct, "type", content.getType());
                	insertNotNullAndNonZeroLengthValueInStruct(contentStruct, "mode", content.getMode());
                	insertNotNullAndNonZeroLengthValueInStruct(contentStruct, "src", content.getSrc());
                	insertNotNullAndNonZeroLengthValueInStruct(contentStruct, "value", content.getValue());
                	
                	//add contentStruct to contentsArray
                	if (!contentStruct.isEmpty()) {
                		// Content constructs whose four fields are all blank are left out, so the
                		// array can be shorter than the content list.
                		contentsArray.add(contentStruct);	
                	}  
                	
                }
                
                //add contentsArray to entryStruct
                if (contentsArray.size() > 0) {
                	// The key is written only when at least one content construct survived.
                	Struct.StructInsert(entryStruct, "content", contentsArray, false);	
                }
                
            }
        
            //add entryStruct to entriesArray
            entriesArray.add(entryStruct);
            
        }
        
        // The array length equals the number of entries, including entries whose struct stayed
        // empty.
        return entriesArray;
	}
	
	/**
	 * Flattens each entry into one query row whose columns come from FeedTable. Single-valued
	 * fields become cells directly, with null or empty strings written as null. Multi-valued
	 * children (categories, authors, contributors, links and contents) are spread over parallel
	 * columns, one per attribute, each cell holding a comma-joined list in which a missing
	 * attribute is a single space, so the nth position lines up across the columns of one group.
	 * Alternate and other links are merged into the same LINK columns.
	 */
	public static QueryTable getItemsAsQuery(Feed atomFeed)
	{
			// create atom entry table - a query to be returned
	        QueryTable atomEntriesTable = new QueryTable(0, FeedTable.columnNames, FeedTable.columnTypes);

	        //get entries in atom feed
            int separator_length = ",".length();
            // The entry list is iterated directly; the query gains one row per element.
            List feedItems = atomFeed.getEntries();
	        
            //iterate through entries and fill in the atomEntryTable with data
	        Iterator it = feedItems.iterator();
	        
	        while (it.hasNext()) 
	        {
	        	// Each loop pass adds one row and then fills it; QuerySetCell is called without a
	        	// row number, which in the ColdFusion query API targets the last row, the one just
	        	// added.
	        	Entry entry = (Entry)it.next();
            
	        	//Add a row to atomEntriesTable to add entry details
	        	QueryFunction.QueryAddRow(atomEntriesTable);
            
	        	//set value of <feed.item> xmlbase attribute 
	        	QueryFunction.QuerySetCell(atomEntriesTable, "XMLBASE", checkNotNullAndZeroLengthGetNull(entry.getXmlBase()));
            
	        	//set value of <feed.item> id attribute
	        	QueryFunction.QuerySetCell(atomEntriesTable, "ID", checkNotNullAndZeroLengthGetNull(entry.getId()));

	        	//set value of <feed.item> published Date attribute
	        	if (entry.getPublished() != null)
	        	{
	        		// Dates are written as W3C date-time text, as in the struct output.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "PUBLISHEDDATE", DateParser.formatW3CDateTime(entry.getPublished()));
	        	}
	        	else
	        	{
	        		// An absent date is set to null explicitly, as most columns are in their else
	        		// branches.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "PUBLISHEDDATE", null);	
	        	}
            
	        	//set value of <feed.item> rights
	        	QueryFunction.QuerySetCell(atomEntriesTable, "RIGHTS", checkNotNullAndZeroLengthGetNull(entry.getRights()));

	        	// getTitleEx yields the construct, from which the text and its type go into two
	        	// columns.
	        	Content entry_title = entry.getTitleEx();
	        	// TITLE and TITLETYPE are written only when the title construct exists; there is
	        	// no else branch setting them to null.
	        	if (entry_title != null)
	        	{
	        		//add entry title
	        		QueryFunction.QuerySetCell(atomEntriesTable, "TITLE", checkNotNullAndZeroLengthGetNull(entry_title.getValue()));
	        		//add entry title type
	        		QueryFunction.QuerySetCell(atomEntriesTable, "TITLETYPE", checkNotNullAndZeroLengthGetNull(entry_title.getType()));
	        	}	
            
            
	        	//set value of <feed.item> update date
	        	if (entry.getUpdated() != null)
	        	{
	        		// The updated date always goes to UPDATEDDATE; the query output has no
	        		// atom_0.3 renaming.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "UPDATEDDATE", DateParser.formatW3CDateTime(entry.getUpdated())); 
	        	}
	        	else
	        	{
	        		QueryFunction.QuerySetCell(atomEntriesTable, "UPDATEDDATE", null);		
	        	}
	        	//set value of <entry.item> create date
	        	if (entry.getCreated() != null)
	        	{
	        		// CREATEDDATE follows the same pattern as the other two dates.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CREATEDDATE", DateParser.formatW3CDateTime(entry.getCreated()));
	        			
	        	}
	        	else
	        	{
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CREATEDDATE", null);
	        	}
	        			
	        	//fetch categories element values
	        	List categories = entry.getCategories();
            
	        	// Categories become three parallel columns, one each for term, scheme and label.
	        	if (categories != null && categories.size() > 0)
	        	{
	        		// Worked example: two categories with terms 'news' and null build term as
	        		// 'news' + ',' + ' ' + ',' = 'news, ,'; deleting the character at length minus
	        		// separator_length (7 - 1 = 6) drops the trailing comma and leaves 'news, '.
	        		// The null term survives as a space, so it stays second, in line with the
	        		// second scheme and label.
	        		Iterator it1 = categories.iterator(); 
	        		StringBuffer term = new StringBuffer();
	        		StringBuffer scheme = new StringBuffer();
	        		StringBuffer label = new StringBuffer();

	        		while (it1.hasNext()) 
	        		{
	        			Category atomCategory = (Category)it1.next();

	        			// The blank placeholder is a single space, never an empty string, so every
	        			// category leaves a slot in all three lists.
	        			term.append(checkNotNullAndZeroLengthGetBlank(atomCategory.getTerm()));
	        			term.append(",");
	        			scheme.append(checkNotNullAndZeroLengthGetBlank(atomCategory.getScheme()));
	        			scheme.append(",");
	        			label.append(checkNotNullAndZeroLengthGetBlank(atomCategory.getLabel()));
	        			label.append(",");
	        		}
	        		//delete last ",", since we do not want it in query cell
	        		term.deleteCharAt(term.length() - separator_length);
	        		// separator_length is the length of ',' (1), so each trim removes exactly the
	        		// trailing comma added in the last loop pass.
	        		scheme.deleteCharAt(scheme.length() - separator_length);
	        		label.deleteCharAt(label.length() - separator_length);
                
	        		// checkZeroLengthGetNull turns the buffer into a String and maps an empty
	        		// buffer to null.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CATEGORYTERM", checkZeroLengthGetNull(term));
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CATEGORYSCHEME", checkZeroLengthGetNull(scheme));
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CATEGORYLABEL", checkZeroLengthGetNull(label));
	        	}       
	        	else
	        	{
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CATEGORYTERM", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CATEGORYSCHEME", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CATEGORYLABEL", null);
	        	}
	        	
	        	// Authors become three parallel columns for name, uri and email, built the same
	        	// way as the category columns.
	        	List authors  = entry.getAuthors();
	        	
	        	if (authors != null && authors.size() > 0)
	        	{
	        		Iterator it1 = authors.iterator(); 
	        		StringBuffer name  = new StringBuffer();
	        		StringBuffer uri   = new StringBuffer();
	        		StringBuffer email = new StringBuffer();

	        		while (it1.hasNext()) 
	        		{
	        			Person author = (Person)it1.next();

	        			// A missing name, uri or email becomes a space, keeping the three author
	        			// lists the same length.
	        			name.append(checkNotNullAndZeroLengthGetBlank(author.getName()));
	        			name.append(",");
	        			uri.append(checkNotNullAndZeroLengthGetBlank(author.getUri()));
	        			uri.append(",");
	        			email.append(checkNotNullAndZeroLengthGetBlank(author.getEmail()));
	        			email.append(",");
	        		}
	        		//delete last ",", since we do not want it in query cell
	        		name.deleteCharAt(name.length() - separator_length);
	        		uri.deleteCharAt(uri.length() - separator_length);
	        		email.deleteCharAt(email.length() - separator_length);

	        		QueryFunction.QuerySetCell(atomEntriesTable, "AUTHORNAME", checkZeroLengthGetNull(name));
	        		QueryFunction.QuerySetCell(atomEntriesTable, "AUTHORURI", checkZeroLengthGetNull(uri));
	        		QueryFunction.QuerySetCell(atomEntriesTable, "AUTHOREMAIL", checkZeroLengthGetNull(email));
	        	}       
	        	else
	        	{
	        		QueryFunction.QuerySetCell(atomEntriesTable, "AUTHORNAME", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "AUTHORURI", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "AUTHOREMAIL", null);
	        	}
               
	        	// Contributors repeat the author scheme in their own three columns.
	        	List contributors = entry.getContributors();
	        	if (contributors != null && contributors.size() > 0)
	        	{
	        		Iterator it1 = contributors.iterator(); 
	        		StringBuffer name  = new StringBuffer();
	        		StringBuffer uri   = new StringBuffer();
	        		StringBuffer email = new StringBuffer();

	        		while (it1.hasNext()) 
	        		{
	        			Person contributor = (Person)it1.next();

	        			name.append(checkNotNullAndZeroLengthGetBlank(contributor.getName()));
	        			name.append(",");
	        			uri.append(checkNotNullAndZeroLengthGetBlank(contributor.getUri()));
	        			uri.append(",");
	        			email.append(checkNotNullAndZeroLengthGetBlank(contributor.getEmail()));
	        			email.append(",");
	        		}
	        		//delete last ",", since we do not want it in query cell
	        		name.deleteCharAt(name.length() - separator_length);
	        		uri.deleteCharAt(uri.length() - separator_length);
	        		email.deleteCharAt(email.length() - separator_length);

	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTRIBUTORNAME", checkZeroLengthGetNull(name));
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTRIBUTORURI", checkZeroLengthGetNull(uri));
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTRIBUTOREMAIL", checkZeroLengthGetNull(email));
	        	}       
	        	else
	        	{
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTRIBUTORNAME", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTRIBUTORURI", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTRIBUTOREMAIL", null);	
	        	}
	        	
	        	//fetch link attributes
	        	StringBuffer href = new StringBuffer();
	        	// Six parallel buffers collect alternate-link attributes; they are combined with
	        	// the other-link buffers further down, so by then each is either null or a comma
	        	// list with one slot per alternate link.
	        	StringBuffer rel = new StringBuffer();
	        	StringBuffer type = new StringBuffer();
	        	StringBuffer hreflang = new StringBuffer();
	        	StringBuffer title = new StringBuffer();
	        	StringBuffer length = new StringBuffer();
            
	        	// With no alternate links the else branch nulls all six buffers, which the merge
	        	// step reads as 'use other links alone'.
	        	List links = entry.getAlternateLinks();
	        	if (links != null && links.size() > 0)
	        	{
	        		Iterator it1  = links.iterator();
                
	        		while (it1.hasNext())
	        		{
	        			Link link = (Link)it1.next();
                    
	        			// Every attribute is appended and followed by a comma, so the six lists
	        			// grow in step, one slot per link.
	        			href.append(checkNotNullAndZeroLengthGetBlank(link.getHref()));
	        			href.append(",");
	        			rel.append(checkNotNullAndZeroLengthGetBlank(link.getRel()));
	        			rel.append(",");
	        			type.append(checkNotNullAndZeroLengthGetBlank(link.getType()));
	        			type.append(",");
	        			hreflang.append(checkNotNullAndZeroLengthGetBlank(link.getHreflang()));
	        			hreflang.append(",");
	        			title.append(checkNotNullAndZeroLengthGetBlank(link.getTitle()));
	        			title.append(",");
	        			// The length column keeps position too: a zero length becomes a space
	        			// placeholder, any other value is appended as its decimal digits.
	        			if (link.getLength() != 0)
	        			{
	        				length.append(link.getLength());
	        			}
	        			else
	        			{
	        				length.append(" ");	
	        			}
	        			length.append(",");
	        		}
	        		//delete last ",", since we do not want it in query
	        		href.deleteCharAt(href.length() - separator_length);
	        		rel.deleteCharAt(rel.length() - separator_length);
	        		type.deleteCharAt(type.length() - separator_length);
	        		hreflang.deleteCharAt(hreflang.length() - separator_length);
	        		title.deleteCharAt(title.length() - separator_length);
	        		// All six trims remove the trailing comma, leaving one slot per link in each
	        		// list.
	        		length.deleteCharAt(length.length() - separator_length); 
                
	        		// A buffer set to null here is treated like the no-link case by the merge step
	        		// below.
	        		if (href.length() == 0)
	        		{
	        			href = null;
	        		}
	        		if (rel.length() == 0)
	        		{
	        			rel = null;
	        		}
	        		if (type.length() == 0)
	        		{
	        			type = null;
	        		}
	        		if (hreflang.length() == 0)
	        		{
	        			hreflang = null;
	        		}
	        		if (title.length() == 0)
	        		{
	        			title= null;
	        		}
	        		if (length.length() == 0)
		        	{
	        			length = null;
		        	}
	        	}
	        	//in case there are no links <alternative> or <link>
	        	else
	        	{
	        		// null rather than an empty buffer marks 'no alternate links' for the merge
	        		// step.
	        		href = null;
	        		rel =null;
	        		type = null;
	        		hreflang = null;
	        		title = null;
	        		length = null;
		        }
            
            
	        	//fetch other links attributes
	        	StringBuffer ohref = new StringBuffer();
	        	StringBuffer orel = new StringBuffer();
	        	StringBuffer otype = new StringBuffer();
	        	StringBuffer ohreflang = new StringBuffer();
	        	StringBuffer otitle = new StringBuffer();
	        	StringBuffer olength = new StringBuffer();
            
	        	// Other links fill a second set of six buffers with the same slot and placeholder
	        	// rules as the alternate links.
	        	List olinks = entry.getOtherLinks();
	        	if (olinks != null && olinks.size() > 0)
	        	{
	        		Iterator it1  = olinks.iterator();
                
	        		while (it1.hasNext())
	        		{
	        			Link olink = (Link)it1.next();
                    
	        			// Missing attributes again become a space so the other-link lists stay
	        			// aligned with one another.
	        			ohref.append(checkNotNullAndZeroLengthGetBlank(olink.getHref()));
	        			ohref.append(",");
	        			orel.append(checkNotNullAndZeroLengthGetBlank(olink.getRel()));
	        			orel.append(",");
	        			otype.append(checkNotNullAndZeroLengthGetBlank(olink.getType()));
	        			otype.append(",");
	        			ohreflang.append(checkNotNullAndZeroLengthGetBlank(olink.getHreflang()));
	        			ohreflang.append(",");
	        			otitle.append(checkNotNullAndZeroLengthGetBlank(olink.getTitle()));
	        			otitle.append(",");
	        			//olink.length is of type Long
	        			if (olink.getLength() != 0)
	        			{
	        				olength.append(olink.getLength());	
	        			}
	        			else
	        			{
	        				olength.append(" ");	
	        			}
	        			olength.append(",");	
	        		}
	        		//delete last ",", since we do not want it in query
	        		ohref.deleteCharAt(ohref.length() - separator_length);
	        		orel.deleteCharAt(orel.length() - separator_length);
	        		otype.deleteCharAt(otype.length() - separator_length);
	        		ohreflang.deleteCharAt(ohreflang.length() - separator_length);
	        		otitle.deleteCharAt(otitle.length() - separator_length);
	        		// Same trailing-comma removal as for the alternate-link buffers.
	        		olength.deleteCharAt(olength.length() - separator_length);
                
	        		// As above, null means 'no other-link values' to the merge step.
	        		if (ohref.length() == 0)
	        		{
	        			ohref = null;
	        		}
	        		if (orel.length() == 0)
	        		{
	        			orel = null;
	        		}
	        		if (otype.length() == 0)
	        		{
	        			otype = null;
	        		}
	        		if (ohreflang.length() == 0)
	        		{
	        			ohreflang = null;
	        		}
	        		if (otitle.length() == 0)
	        		{
	        			otitle = null;
	        		}
	        		if (olength.length() == 0)
		        	{
	        			olength = null;
		        	}
	        	}
	        	//in case there are no other links <atom:link>
	        	else
	        	{
	        		// Nulling all six buffers means the merge uses the alternate-link values
	        		// alone.
	        		ohref = null;
	        		orel = null;
	        		otype = null;
	        		ohreflang = null;
	        		otitle = null;
	        		olength = null;	
	        	}
            
	        	// Merge rule per column: with no alternate values the cell is the other-link list,
	        	// or null; otherwise it is the alternate list, then a comma and the other-link
	        	// list if there is one. Example: alternate hrefs 'a1,a2' and other href 'o1' give
	        	// LINKHREF 'a1,a2,o1'; with no alternate links it is just 'o1'.
	        	if (href == null)
	        	{
	        		//add otherlinks href
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKHREF", checkZeroLengthGetNull(ohref));
	        	}
	        	else
	        	{
	        		// The joining comma is added only when both groups exist, so no leading or
	        		// trailing comma appears.
	        		if (ohref != null)
	        		{
	        			href.append(",");
	        			href.append(ohref);
	        		}
                
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKHREF", href.toString());
	        	}
	        	// rel repeats the LINKHREF merge on its own pair of buffers.
	        	if (rel == null)
	        	{
	        		//add otherlinks rel
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKREL", checkZeroLengthGetNull(orel));
	        	}
	        	else
	        	{
	        		if (orel != null)
	        		{
	        			rel.append(",");
	        			rel.append(orel);
	        		}
                
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKREL", rel.toString());
	        	}
	        	// type repeats the same merge.
	        	if (type == null)
	        	{
	        		//add otherlinks type
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKTYPE", checkZeroLengthGetNull(otype));
	        	}
	        	else
	        	{
	        		if (otype != null)
	        		{
	        			type.append(",");
	        			type.append(otype);
	        		}
                
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKTYPE", type.toString());
	        	}
	        	// hreflang repeats the same merge.
	        	if (hreflang == null)
	        	{
	        		//add otherlinks hreflang
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKHREFLANG", checkZeroLengthGetNull(ohreflang));
	        	}
	        	else
	        	{
	        		if (ohreflang != null)
	        		{
	        			hreflang.append(",");
	        			hreflang.append(ohreflang);
	        		}
                
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKHREFLANG", hreflang.toString());
	        	}
	        	// title repeats the same merge.
	        	if (title == null)
	        	{
	        		//add otherlinks title attribute
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKTITLE", checkZeroLengthGetNull(otitle));
	        	}
	        	else
	        	{
	        		if (otitle != null)
	        		{
	        			title.append(",");
	        			title.append(otitle);
	        		}
                
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKTITLE", title.toString());
	        	}
	        	// LINKLENGTH uses the same merge; each slot holds either a number or a space
	        	// placeholder.
	        	if (length == null)
	        	{
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKLENGTH", checkZeroLengthGetNull(olength));
	        	}
	        	else
	        	{
	        		if (olength != null)
	        		{
	        			length.append(",");
	        			length.append(olength);
	        		}
	        		QueryFunction.QuerySetCell(atomEntriesTable, "LINKLENGTH", length.toString());
	        	}
	        	
	        	//fetch summary if there is one
	        	if (entry.getSummary() != null)
	        	{
		        	// The summary is a single construct, so its four fields map straight to cells
		        	// with blank strings turned into null; no comma joining is needed.
		        	Content summary = entry.getSummary();
		        	
		        	QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARYTYPE", checkNotNullAndZeroLengthGetNull(summary.getType()));
		        	QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARYMODE", checkNotNullAndZeroLengthGetNull(summary.getMode()));
		        	QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARYSRC",  checkNotNullAndZeroLengthGetNull(summary.getSrc()));
		        	QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARY", checkNotNullAndZeroLengthGetNull(summary.getValue()));	
	        	}
	        	else 
	        	{
	        		// Without a summary, all four summary columns are explicitly set to null.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARY", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARYTYPE", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARYMODE", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "SUMMARYSRC",  null);
	        	}	
	        	
	        	//fetch contents if any
	        	List contents = entry.getContents();
	        	
	        	// Contents are joined like the other lists; the value list goes to CONTENT and the
	        	// other fields to their own columns.
	        	if (contents != null && contents.size() > 0)
	        	{
		        	StringBuffer ctype = new StringBuffer();
			        StringBuffer mode = new StringBuffer();
			        StringBuffer src = new StringBuffer();
			        StringBuffer value = new StringBuffer();
			        
		        	Iterator it1 = contents.iterator();
		        	
		        	while (it1.hasNext())
		        	{
		        		Content content = (Content)it1.next();
		            	
		        		// Each content construct adds one slot to each of the four lists, with a
		        		// space for a missing field.
		        		ctype.append(checkNotNullAndZeroLengthGetBlank(content.getType()));
		            	ctype.append(",");
		            	mode.append(checkNotNullAndZeroLengthGetBlank(content.getMode()));
                        mode.append(",");
                        src.append(checkNotNullAndZeroLengthGetBlank(content.getSrc()));
                        src.append(",");
                        value.append(checkNotNullAndZeroLengthGetBlank(content.getValue()));
                        value.append(",");
		        	}
		        	//delete last ",", since we do not want it in query cell
		        	ctype.deleteCharAt(ctype.length() - separator_length);
		        	// The four trims are independent of one another, so their order, with src
		        	// before mode, has no effect on the result.
		        	src.deleteCharAt(src.length() - separator_length);
		        	mode.deleteCharAt(mode.length() - separator_length);
		        	value.deleteCharAt(value.length() - separator_length);
		        	
		        	// Content values that themselves contain commas are stored as they are, inside
		        	// the same comma-joined cell.
		        	QueryFunction.QuerySetCell(atomEntriesTable, "CONTENT", checkZeroLengthGetNull(value));
		        	QueryFunction.QuerySetCell(atomEntriesTable, "CONTENTMODE", checkZeroLengthGetNull(mode));
		        	QueryFunction.QuerySetCell(atomEntriesTable, "CONTENTSRC", checkZeroLengthGetNull(src));
		        	QueryFunction.QuerySetCell(atomEntriesTable, "CONTENTTYPE", checkZeroLengthGetNull(ctype));	
	        	}
	        	else
	        	{
	        		// An entry without content gets null in all four content columns.
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTENT", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTENTMODE", null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTENTSRC",  null);
	        		QueryFunction.QuerySetCell(atomEntriesTable, "CONTENTTYPE", null);		
	        	}	
	        }
		// The query has one row per entry, in the order of the entry list.
		return atomEntriesTable;	
	}
	
	
	
	/**
	 * Downloads every enclosure link of the feed: first the feed's own other links, then each
	 * entry's other links, in list order. For each link whose rel equals enclosure, ignoring case,
	 * the file name is the text after the last '/' of href, and FeedReader.getUrlContents fetches
	 * it into enclosureDir using the overwrite, error and user-agent settings. With
	 * ignoreEnclosureError set, each failure is logged as a warning to the application log and the
	 * loop moves on to the next link; otherwise the first failure throws and no later enclosures
	 * are fetched.
	 */
	public static void saveEnclosures(
	        Feed feed
	        , String enclosureDir
	        , boolean overwrite
	        , boolean ignoreEnclosureError
	        , String userAgent
	)
	{
		//fetch enclosures in feed, if any
		 
		List links = feed.getOtherLinks();
			
		// Null and empty link lists are skipped, and the method goes straight to the entries.
		if (links != null && links.size() > 0)
		{

	    	Iterator it1  = links.iterator();
            
	    	while (it1.hasNext())
	    	{
            	// Links whose rel is anything other than enclosure, compared ignoring case, pass
            	// through without action.
            	Link atomLink = (Link)it1.next();
            	
            	 //process only for enclosures
	    		if (atomLink.getRel().equalsIgnoreCase("enclosure"))
                {
                       
	    			
		            //fetch the suggested enclosure filename from url
		            String url  = atomLink.getHref();
		            
		            // Example: an href ending in /media/ep1.mp3 has its last '/' right before
		            // ep1.mp3, which becomes the file name; an href with no '/' gives idx -1 and
		            // is rejected.
		            int idx = url.lastIndexOf('/');
		            // isPlainFileName rejects names that File reads as a path, and the names '.'
		            // and '..', so only a bare name is handed on as the file to write.
		            if (idx == -1 || !isPlainFileName(url.substring(idx + 1)))	// couldn't determine the filename
		            {
		                if (ignoreEnclosureError)
		                {
		                CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToDetermineEnclosureFileNameException(url));
		                // continue skips only this link; the remaining links are still processed.
		                continue;
		                }
		                else throw new FeedReader.UnableToDetermineEnclosureFileNameException(url);
		            }
		            // The same substring that passed isPlainFileName is the name passed on to
		            // getUrlContents.
		            String file = url.substring(idx + 1);
		            try
		            {
		            	// new URL throws MalformedURLException for an href it cannot parse, which
		            	// is caught below.
		            	URL enclosureURL = new URL(url);
		            	// A link length of 0 is passed on as -1; any other value is passed as it
		            	// is.
		            	long length = -1;
		            	
		            	if (atomLink.getLength() != 0)
		            	{
		            		length = atomLink.getLength();
		            	}
		            	// The ignoreEnclosureError flag is passed into getUrlContents too, as well
		            	// as being checked in the catch clauses here.
		            	FeedReader.getUrlContents(enclosureURL, enclosureDir, length, file, overwrite, ignoreEnclosureError, userAgent);
		            }
		            catch (MalformedURLException e)
		            {
		                // MalformedURLException and FileNotFoundException are both subclasses of
		                // IOException, so their catch clauses must come before the IOException one
		                // or the compiler rejects them; each maps to its own FeedReader exception
		                // type.
		                if (ignoreEnclosureError)
		                {
		                CFLogs.APPLICATION_LOG.warn(new FeedReader.InvalidURLEnclosureException(url));
		                }
		                else throw new FeedReader.InvalidURLEnclosureException(url);
		            }
		            catch (FileNotFoundException e)
		            {
		                // A FileNotFoundException from the fetch is reported with the url only.
		                if (ignoreEnclosureError)
		                {
		                CFLogs.APPLICATION_LOG.warn(new FeedReader.EnclosureFileNotFoundException(url));
		                }
		                else throw new FeedReader.EnclosureFileNotFoundException(url);
		            }
		            catch (IOException e)
		            {
		                if (ignoreEnclosureError)
		                {
		                // Only this case keeps the underlying message, passing it along with the
		                // url.
		                CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToSaveEnclosureException(url, e.getMessage()));
		                }
		                else throw new FeedReader.UnableToSaveEnclosureException(url, e.getMessage());
		            }
                
	    		}
	    	
	    	}
		}
        
		// fetch enclosures in items, if any
		 	
		List entries = feed.getEntries();

		//loop through the entries
		Iterator it = entries.iterator();
		        
		// Entry-level enclosures reuse the links variable; the handling below mirrors the
		// feed-level block step for step.
		while (it.hasNext()) 
		{
			Entry entry = (Entry)it.next();

			//fetch other links-links attributes
			links = entry.getOtherLinks();
			 
			// Entries without other links are skipped; the outer loop continues with the next
			// entry.
			if (links != null && links.size() > 0)
	    	{
	    		Iterator it1  = links.iterator();
            
	    		while (it1.hasNext())
	    		{	
	    					
	    			// Each link is examined independently; a failure on one, when ignored, does
	    			// not affect the others.
	    			Link atomLink = (Link)it1.next();
	                	
	                //process only for enclosures
		    		if (atomLink.getRel().equalsIgnoreCase("enclosure"))
	                {
	                           
		            	//fetch the suggested enclosure filename from url
			            String url  = atomLink.getHref();
			            // The file name is derived from the href exactly as at feed level.
			            int idx = url.lastIndexOf('/');
			            if (idx == -1 || !isPlainFileName(url.substring(idx + 1)))	// couldn't determine the filename
			            {
			            	if (ignoreEnclosureError)
			                {
			                	CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToDetermineEnclosureFileNameException(url));
			                	// continue here moves to the next link of the same entry, not to
			                	// the next entry.
			                	continue;
			                }
			                else throw new FeedReader.UnableToDetermineEnclosureFileNameException(url);
			            }
			            String file = url.substring(idx + 1);
			            try
			            {
			            	URL enclosureURL = new URL(url);
			            	// -1 replaces a zero length, as in the feed-level block.
			            	long length = -1;
			            	if (atomLink.getLength() != 0)
			            	{
			            		length = atomLink.getLength();
			            	}
			            	FeedReader.getUrlContents(enclosureURL, enclosureDir, length, file, overwrite, ignoreEnclosureError, userAgent);
			            }
		            	catch (MalformedURLException e)
			            {
			            	if (ignoreEnclosureError)
			                {
			                	CFLogs.APPLICATION_LOG.warn(new FeedReader.InvalidURLEnclosureException(url));
			                }
			                else throw new FeedReader.InvalidURLEnclosureException(url);
			            }
			            catch (FileNotFoundException e)
			            {
			            	if (ignoreEnclosureError)
			                {
			                	CFLogs.APPLICATION_LOG.warn(new FeedReader.EnclosureFileNotFoundException(url));
			                }
			                else throw new FeedReader.EnclosureFileNotFoundException(url);
			            }
			            catch (IOException e)
			            {
			            	// With the flag off, an I/O failure here ends the whole method,
			            	// leaving later entries unprocessed.
			            	if (ignoreEnclosureError)
			                {
			                	CFLogs.APPLICATION_LOG.warn(new FeedReader.UnableToSaveEnclosureException(url, e.getMessage()));
			                }
			                else throw new FeedReader.UnableToSaveEnclosureException(url, e.getMessage());
			            }
	                
	                }
		    	
		    	}
		    }
		}
		
	}
	
	/**
	 * File.getName returns the last path component, so it equals the input only when the name
	 * holds no separator for the host platform; 'ep1.mp3' passes, 'x/ep1.mp3' gives 'ep1.mp3' and
	 * fails, while '.' and '..' pass that test and are rejected explicitly.
	 */
	private static boolean isPlainFileName(String name)
	{
		return new File(name).getName().equals(name) && !name.equals(".") && !name.equals("..");
	}
	
	/**
	 * Returns a single space rather than an empty string for null or empty input, so comma-joined
	 * query lists keep one visible slot per item; for example, three authors with one missing
	 * email yield two separators and three slots.
	 */
	public static String checkNotNullAndZeroLengthGetBlank(String value)
	{
		if (value == null || value.length() == 0)
		{
			return " ";
		}
		else
		{
			return value;
		}
	}
	
	/**
	 * Used for single-valued query cells: null and empty both become null, and anything else,
	 * whitespace-only strings included, is returned unchanged.
	 */
	public static String checkNotNullAndZeroLengthGetNull(String value)
	{
		if (value == null || value.length() == 0)
		{
			return null;
		}
		else
		{
			return value;
		}
	}
	
	/**
	 * Accepts null as well as an empty buffer, so a buffer already set to null in getItemsAsQuery
	 * can be passed straight in and comes back as null.
	 */
	public static String checkZeroLengthGetNull(StringBuffer st)
	{
		if (st == null || st.length() == 0)
		{
			return null;	
		}
		else
		{
			return st.toString();	
		}
	}
	
	/**
	 * The central rule for structs: the key is left out, not set to empty, when the value is null
	 * or empty, and a null key is ignored as well. Only the length is checked, so a
	 * whitespace-only value such as a single space is still inserted.
	 */
	public static void insertNotNullAndNonZeroLengthValueInStruct(Struct struct, String key, String value)
	{
		if (key != null && value != null && value.length() > 0)
		{
			Struct.StructInsert(struct, key, value, false);	
		}
	}
	
}
