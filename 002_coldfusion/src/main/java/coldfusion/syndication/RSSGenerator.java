/*
 * Fills an RSS channel, using the ROME feed model, from ColdFusion data: either a struct whose
 * "item" key holds an array of item structs, or a query table whose columns are found through a
 * column map. Both public entry points set the feed type first, then copy channel metadata through
 * setFeedMetadata, which ends by attaching feed-level iTunes data in setItunesMetadata. Each item
 * is then built, given its own iTunes entry module, and collected into the channel's item list.
 * The generator is itself the channel, so every step writes onto the same object. Wrong value
 * types are rejected with attribute-type exceptions.
 */
package coldfusion.syndication;

import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import com.sun.syndication.feed.module.itunes.EntryInformation;
import com.sun.syndication.feed.module.itunes.EntryInformationImpl;
import com.sun.syndication.feed.module.itunes.FeedInformation;
import com.sun.syndication.feed.module.itunes.FeedInformationImpl;
import com.sun.syndication.feed.module.itunes.types.Duration;
import com.sun.syndication.feed.module.itunes.types.Subcategory;
import com.sun.syndication.feed.rss.Category;
import com.sun.syndication.feed.rss.Channel;
import com.sun.syndication.feed.rss.Cloud;
import com.sun.syndication.feed.rss.Description;
import com.sun.syndication.feed.rss.Enclosure;
import com.sun.syndication.feed.rss.Guid;
import com.sun.syndication.feed.rss.Image;
import com.sun.syndication.feed.rss.Item;
import com.sun.syndication.feed.rss.Source;
import com.sun.syndication.feed.rss.TextInput;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Each create call writes onto this channel object. A second call on the same instance overwrites
 * the fields it sets and keeps any it skips, such as a cloud or image set by an earlier call.
 */
public class RSSGenerator
extends Channel {
    /**
     * Builds the channel from one struct. Channel metadata comes from the top-level keys, and
     * items come from the optional "item" array, whose elements must all be structs.
     */
    public void createRSSChannel(Struct feedStruct, String feedType) {
        this.setFeedType(feedType);
        this.setFeedMetadata(feedStruct);
        Array items = null;
        Object itemObj = feedStruct.get("item");
        // The type is checked before the cast below, so a non-array "item" fails with a named
        // attribute error rather than a ClassCastException. A missing key passes and leaves items
        // unset.
        if (itemObj != null && !(itemObj instanceof Array)) {
            throw new FeedGenerator.InvalidAttributeTypeException("item", "Array");
        }
        items = (Array)feedStruct.get("item");
        if (items != null) {
            Iterator it = items.iterator();
            ArrayList<Item> feedItems = new ArrayList<Item>();
            // Counts items in iteration order. createItunesItems uses this position to look up the
            // same struct again from the "item" array.
            int itemIndex = 0;
            while (it.hasNext()) {
                Object obj = it.next();
                Struct item = null;
                // Any non-struct element aborts the whole build, and items built so far are
                // discarded, since setItems runs only after the loop.
                if (!(obj instanceof Struct)) {
                    throw new FeedGenerator.InvalidAttributeTypeException("item", "Struct");
                }
                item = (Struct)obj;
                Item currentItem = new Item();
                currentItem.setTitle(FeedGenerator.getString(item, "title"));
                Struct descriptionStruct = null;
                Object descriptionObj = item.get("description");
                // The description, source and guid sub-structs are optional. When present, the
                // object is attached even if every field inside is empty.
                if (descriptionObj != null) {
                    if (!(descriptionObj instanceof Struct)) {
                        throw new FeedGenerator.InvalidAttributeTypeException("description", "Struct");
                    }
                    descriptionStruct = (Struct)descriptionObj;
                    Description description = new Description();
                    description.setType(FeedGenerator.getString(descriptionStruct, "type"));
                    description.setValue(FeedGenerator.getString(descriptionStruct, "value"));
                    currentItem.setDescription(description);
                }
                currentItem.setLink(FeedGenerator.getString(item, "link"));
                currentItem.setUri(FeedGenerator.getString(item, "uri"));
                Struct sourceStruct = null;
                Object sourceObj = item.get("source");
                if (sourceObj != null) {
                    if (!(sourceObj instanceof Struct)) {
                        throw new FeedGenerator.InvalidAttributeTypeException("source", "Struct");
                    }
                    sourceStruct = (Struct)sourceObj;
                    Source source = new Source();
                    source.setUrl(FeedGenerator.getString(sourceStruct, "url"));
                    source.setValue(FeedGenerator.getString(sourceStruct, "value"));
                    currentItem.setSource(source);
                }
                Struct guidStruct = null;
                Object guidObj = item.get("guid");
                if (guidObj != null) {
                    if (!(guidObj instanceof Struct)) {
                        throw new FeedGenerator.InvalidAttributeTypeException("guid", "Struct");
                    }
                    guidStruct = (Struct)guidObj;
                    Guid guid = new Guid();
                    // isPermaLink is read only when it is a String. Any other type, or a value
                    // that checkBlankValue turns to null, leaves the guid's permalink flag at its
                    // default.
                    String isPermaLink = guidStruct.get("isPermaLink") instanceof String ? FeedGenerator.checkBlankValue((String)guidStruct.get("isPermaLink")) : null;
                    if (isPermaLink != null) {
                        guid.setPermaLink(Cast._boolean(isPermaLink));
                    }
                    guid.setValue(FeedGenerator.getString(guidStruct, "value"));
                    currentItem.setGuid(guid);
                }
                Array enclosuresArray = null;
                Object enclosureObj = item.get("enclosure");
                if (enclosureObj != null) {
                    if (!(enclosureObj instanceof Array)) {
                        throw new FeedGenerator.InvalidAttributeTypeException("enclosure", "Array");
                    }
                    enclosuresArray = (Array)enclosureObj;
                    // An empty enclosure array sets nothing, so the item keeps its default
                    // enclosure list.
                    if (enclosuresArray != null && enclosuresArray.size() > 0) {
                        ArrayList<Enclosure> enclosures = new ArrayList<Enclosure>();
                        Iterator enclosureIt = enclosuresArray.iterator();
                        while (enclosureIt.hasNext()) {
                            Object enclosureEntry = enclosureIt.next();
                            Struct enclosureStruct = null;
                            if (!(enclosureEntry instanceof Struct)) {
                                throw new FeedGenerator.InvalidAttributeTypeException("enclosure", "Struct");
                            }
                            enclosureStruct = (Struct)enclosureEntry;
                            Enclosure rssEnclosure = new Enclosure();
                            // Length goes through FeedGenerator.getLong, while type and url are
                            // plain strings.
                            rssEnclosure.setLength(FeedGenerator.getLong(enclosureStruct, "length"));
                            rssEnclosure.setType(FeedGenerator.getString(enclosureStruct, "type"));
                            rssEnclosure.setUrl(FeedGenerator.getString(enclosureStruct, "url"));
                            enclosures.add(rssEnclosure);
                        }
                        currentItem.setEnclosures(enclosures);
                    }
                }
                Array categoriesArray = null;
                Object categoryObj = item.get("category");
                if (categoryObj != null) {
                    if (!(categoryObj instanceof Array)) {
                        throw new FeedGenerator.InvalidAttributeTypeException("category", "Array");
                    }
                    categoriesArray = (Array)categoryObj;
                    // As with enclosures, every element must be a struct. An empty array leaves
                    // the item's categories untouched.
                    if (categoriesArray != null && categoriesArray.size() > 0) {
                        ArrayList<Category> categories = new ArrayList<Category>();
                        Iterator categoryIt = categoriesArray.iterator();
                        while (categoryIt.hasNext()) {
                            Object categoryEntry = categoryIt.next();
                            Struct categoryStruct = null;
                            if (!(categoryEntry instanceof Struct)) {
                                throw new FeedGenerator.InvalidAttributeTypeException("category", "Struct");
                            }
                            categoryStruct = (Struct)categoryEntry;
                            Category rssCategory = new Category();
                            rssCategory.setDomain(FeedGenerator.getString(categoryStruct, "domain"));
                            rssCategory.setValue(FeedGenerator.getString(categoryStruct, "value"));
                            categories.add(rssCategory);
                        }
                        currentItem.setCategories(categories);
                    }
                }
                currentItem.setComments(FeedGenerator.getString(item, "comments"));
                currentItem.setAuthor(FeedGenerator.getString(item, "author"));
                // Both dates are read through FeedGenerator.getDate on the item struct, the same
                // helper used for channel dates.
                currentItem.setPubDate(FeedGenerator.getDate(item, "pubDate"));
                currentItem.setExpirationDate(FeedGenerator.getDate(item, "expirationDate"));
                // iTunes data is added after the standard fields and before the item joins the
                // list, using the current position to find the item's struct.
                this.createItunesItems(feedStruct, currentItem, itemIndex);
                feedItems.add(currentItem);
                ++itemIndex;
            }
            // Runs only when "item" is present. An empty array yields an empty list here, while a
            // missing key leaves items unset.
            this.setItems(feedItems);
        }
    }

    // Reads the iTunes extension keys of the item at itemIndex and attaches them as a module.
    private void createItunesItems(Struct feedStruct, Item currentItem, int itemIndex) {
        // Re-reads the item array instead of taking the struct as a parameter. The index passed in
        // must match the position the caller's iterator has reached.
        Array feedEntries = (Array)feedStruct.get("item");
        // Set by each iTunes key that is found. Only if it ends true is a module attached, so an
        // item without iTunes keys gets no module.
        boolean itunesElemetnExist = false;
        if (feedEntries != null) {
            Struct item = (Struct)feedEntries.get(itemIndex);
            EntryInformation entryInfo = new EntryInformationImpl();
            if (item.get("itunes_author") != null) {
                entryInfo.setAuthor((String)item.get("itunes_author"));
                itunesElemetnExist = true;
            }
            if (item.get("itunes_block") != null) {
                // Only "yes", in any case, turns block on. Any other string, such as "no" or
                // "true", sets it to false.
                if (((String)item.get("itunes_block")).equalsIgnoreCase("yes")) {
                    entryInfo.setBlock(true);
                } else {
                    entryInfo.setBlock(false);
                }
                itunesElemetnExist = true;
            }
            if (item.get("itunes_explicit") != null) {
                if (((String)item.get("itunes_explicit")).equalsIgnoreCase("yes")) {
                    entryInfo.setExplicit(true);
                } else {
                    entryInfo.setExplicit(false);
                }
                itunesElemetnExist = true;
            }
            if (item.get("itunes_duration") != null) {
                // A duration value is passed to ROME's Duration constructor as is.
                entryInfo.setDuration(new Duration((String)item.get("itunes_duration")));
            }
            if (item.get("itunes_keywords") != null) {
                String keywords = (String)item.get("itunes_keywords");
                // Splits on commas, drops empty tokens and trims each one. For example, "jazz,
                // live,,radio" gives the three keywords "jazz", "live" and "radio", because
                // StringTokenizer skips the empty token.
                StringTokenizer token = new StringTokenizer(keywords, ",");
                String[] keyArray = new String[token.countTokens()];
                int index = 0;
                while (token.hasMoreTokens()) {
                    keyArray[index] = token.nextToken().trim();
                    ++index;
                }
                entryInfo.setKeywords(keyArray);
                itunesElemetnExist = true;
            }
            if (item.get("itunes_subtitle") != null) {
                entryInfo.setSubtitle((String)item.get("itunes_subtitle"));
                itunesElemetnExist = true;
            }
            if (item.get("itunes_summary") != null) {
                entryInfo.setSummary((String)item.get("itunes_summary"));
                itunesElemetnExist = true;
            }
            if (itunesElemetnExist) {
                ArrayList<EntryInformation> modules = new ArrayList<EntryInformation>();
                modules.add(entryInfo);
                currentItem.setModules(modules);
            }
        }
    }

    /**
     * Builds the channel from a query. Metadata still comes from a struct, and each row becomes
     * one item. columnMap is passed to every FeedGenerator.getColumnValue lookup so that logical
     * column names such as TITLE can be resolved.
     */
    public void createRSSChannel(Struct feedMetadata, QueryTable feedQuery, Struct columnMap, String feedType) {
        this.setFeedType(feedType);
        this.setFeedMetadata(feedMetadata);
        int numItems = feedQuery.getRowCount();
        List<Item> items = new ArrayList<Item>();
        for (int i = 0; i < numItems; ++i) {
            Item currentItem = new Item();
            // Query rows are addressed from 1, so loop index 0 moves to row 1 before any column is
            // read.
            feedQuery.absolute(i + 1);
            currentItem.setTitle(FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "TITLE", columnMap)));
            Description description = new Description();
            String desc_type = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "CONTENTTYPE", columnMap));
            String desc_value = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "CONTENT", columnMap));
            description.setType(desc_type);
            description.setValue(desc_value);
            // The description is attached only when type or content survives checkBlankValue. An
            // empty object is built each row but then dropped.
            if (desc_type != null || desc_value != null) {
                currentItem.setDescription(description);
            }
            currentItem.setLink(FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "RSSLINK", columnMap)));
            currentItem.setUri(FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "URI", columnMap)));
            Source source = new Source();
            String source_url = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "SOURCEURL", columnMap));
            String source_value = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "SOURCE", columnMap));
            source.setUrl(source_url);
            source.setValue(source_value);
            if (source_url != null || source_value != null) {
                currentItem.setSource(source);
            }
            Guid guid = new Guid();
            // The permalink flag is set only when the column has a value. A guid is attached when
            // either the flag or the ID is present, so a row with IDPERMALINK and no ID still gets
            // a guid without a value.
            String isPermaLink = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "IDPERMALINK", columnMap));
            if (isPermaLink != null) {
                guid.setPermaLink(Cast._boolean(isPermaLink));
            }
            String guid_value = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "ID", columnMap));
            guid.setValue(guid_value);
            if (isPermaLink != null || guid_value != null) {
                currentItem.setGuid(guid);
            }
            ArrayList<Enclosure> enclosures = new ArrayList<Enclosure>();
            String length = FeedGenerator.getColumnValue(feedQuery, "LINKLENGTH", columnMap);
            String type = FeedGenerator.getColumnValue(feedQuery, "LINKTYPE", columnMap);
            String url = FeedGenerator.getColumnValue(feedQuery, "LINKHREF", columnMap);
            // Enclosure columns hold comma-separated lists that must line up one to one.
            if (length != null && type != null && url != null) {
                StringTokenizer lengthSt = new StringTokenizer(length, ",");
                StringTokenizer typeSt = new StringTokenizer(type, ",");
                StringTokenizer urlSt = new StringTokenizer(url, ",");
                // Each enclosure takes the nth token of all three columns, so the counts must
                // agree. With LINKLENGTH "100,200", LINKTYPE "audio/mpeg" and LINKHREF
                // "a.mp3,b.mp3", the counts are 2, 1 and 2, and the row is rejected.
                if (lengthSt.countTokens() != typeSt.countTokens() || lengthSt.countTokens() != urlSt.countTokens()) {
                    throw new FeedGenerator.UnequalColumnValuesException("enclosure");
                }
                // The loop is driven by the length tokens alone. This is safe only because the
                // count check above has already made the type and URL tokenizers the same length.
                while (lengthSt.hasMoreTokens()) {
                    Enclosure rssEnclosure = new Enclosure();
                    try {
                        // Only the length token is trimmed before parsing. Type and URL tokens
                        // keep any spaces around the commas. A length that checkBlankValue turns
                        // to null leaves the length unset rather than failing.
                        String _Length = FeedGenerator.checkBlankValue(lengthSt.nextToken().trim());
                        if (_Length != null) {
                            rssEnclosure.setLength(new Long(Cast._long(_Length)));
                        }
                    }
                    catch (Cast.NumberConversionException e) {
                        // A non-numeric length token, such as "12kb", is reported as an invalid
                        // "length" attribute instead of a conversion error.
                        throw new FeedGenerator.InvalidAttributeTypeException("length", "Number");
                    }
                    rssEnclosure.setType(FeedGenerator.checkBlankValue(typeSt.nextToken()));
                    rssEnclosure.setUrl(FeedGenerator.checkBlankValue(urlSt.nextToken()));
                    enclosures.add(rssEnclosure);
                }
                currentItem.setEnclosures(enclosures);
            }
            ArrayList<Category> categories = new ArrayList<Category>();
            String domain = FeedGenerator.getColumnValue(feedQuery, "CATEGORYSCHEME", columnMap);
            String value = FeedGenerator.getColumnValue(feedQuery, "CATEGORYLABEL", columnMap);
            // Categories are keyed on the label column. A scheme column with no labels is ignored.
            if (value != null) {
                StringTokenizer domainSt = null;
                if (domain != null) {
                    domainSt = new StringTokenizer(domain, ",");
                }
                StringTokenizer valueSt = new StringTokenizer(value, ",");
                while (valueSt.hasMoreTokens()) {
                    Category rssCategory = new Category();
                    // Schemes pair with labels by position and may run out early. With
                    // CATEGORYSCHEME "s1" and CATEGORYLABEL "a,b", the first category gets domain
                    // s1 and the second gets none. Extra schemes are never read.
                    if (domainSt != null && domainSt.hasMoreTokens()) {
                        rssCategory.setDomain(FeedGenerator.checkBlankValue(domainSt.nextToken()));
                    }
                    rssCategory.setValue(FeedGenerator.checkBlankValue(valueSt.nextToken()));
                    categories.add(rssCategory);
                }
                currentItem.setCategories(categories);
            }
            currentItem.setComments(FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "COMMENTS", columnMap)));
            currentItem.setAuthor(FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "AUTHOREMAIL", columnMap)));
            // Dates pass an extra false flag to both getColumnValue and checkBlankValue, unlike
            // the string columns. The getDate label names the column in any conversion error.
            String pubStr = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "PUBLISHEDDATE", columnMap, false), false);
            currentItem.setPubDate(FeedGenerator.getDate(pubStr, "PublishedDate Column"));
            String expirationStr = FeedGenerator.checkBlankValue(FeedGenerator.getColumnValue(feedQuery, "EXPIRATIONDATE", columnMap, false), false);
            currentItem.setExpirationDate(FeedGenerator.getDate(expirationStr, "ExpirationDate Column"));
            // The row cursor is still on row i+1 here, so the iTunes lookups read the same row as
            // the fields above.
            this.createItunesItemsFromQuery(currentItem, feedQuery, columnMap);
            items.add(currentItem);
        }
        // With zero rows, setItems is never called and the channel keeps its default item list.
        if (numItems > 0) {
            this.setItems(items);
        }
    }

    /**
     * Query counterpart of createItunesItems. It reads ITUNES_* columns from the current row and
     * attaches a module only if one of the flagged columns has a value. Values are used as
     * returned, without checkBlankValue.
     */
    private void createItunesItemsFromQuery(Item currentItem, QueryTable feedQuery, Struct columnMap) {
        boolean itunesExtensionsExist = false;
        EntryInformation entryInfo = new EntryInformationImpl();
        String author = FeedGenerator.getColumnValue(feedQuery, "ITUNES_AUTHOR", columnMap);
        if (author != null) {
            entryInfo.setAuthor(author);
            itunesExtensionsExist = true;
        }
        String block = FeedGenerator.getColumnValue(feedQuery, "ITUNES_BLOCK", columnMap);
        if (block != null) {
            // Unlike the struct path, this comparison is case-sensitive: "yes" sets block, while
            // "YES" or "Yes" sets it to false.
            if (block.equals("yes")) {
                entryInfo.setBlock(true);
            } else {
                entryInfo.setBlock(false);
            }
            itunesExtensionsExist = true;
        }
        String explicit = FeedGenerator.getColumnValue(feedQuery, "ITUNES_EXPLICIT", columnMap);
        if (explicit != null) {
            if (explicit.equals("yes")) {
                entryInfo.setExplicit(true);
            } else {
                entryInfo.setExplicit(false);
            }
            itunesExtensionsExist = true;
        }
        String duration = FeedGenerator.getColumnValue(feedQuery, "ITUNES_DURATION", columnMap);
        if (duration != null) {
            // As in the struct path, the raw column value goes straight to the Duration
            // constructor.
            entryInfo.setDuration(new Duration(duration));
        }
        String keys = FeedGenerator.getColumnValue(feedQuery, "ITUNES_KEYWORDS", columnMap);
        if (keys != null) {
            String keywords = keys;
            // Same comma split as the struct path: empty tokens are skipped and the rest are
            // trimmed, so " a ,b" gives "a" and "b".
            StringTokenizer token = new StringTokenizer(keywords, ",");
            String[] keyArray = new String[token.countTokens()];
            int index = 0;
            while (token.hasMoreTokens()) {
                keyArray[index] = token.nextToken().trim();
                ++index;
            }
            entryInfo.setKeywords(keyArray);
            itunesExtensionsExist = true;
        }
        String subtitle = FeedGenerator.getColumnValue(feedQuery, "ITUNES_SUBTITLE", columnMap);
        if (subtitle != null) {
            entryInfo.setSubtitle(subtitle);
            itunesExtensionsExist = true;
        }
        String summary = FeedGenerator.getColumnValue(feedQuery, "ITUNES_SUMMARY", columnMap);
        if (summary != null) {
            entryInfo.setSummary(summary);
            itunesExtensionsExist = true;
        }
        if (itunesExtensionsExist) {
            ArrayList<EntryInformation> modules = new ArrayList<EntryInformation>();
            modules.add(entryInfo);
            currentItem.setModules(modules);
        }
    }

    /**
     * Copies channel-level fields from the struct onto this channel. Scalars are set first, then
     * the optional category array, cloud, image and text input, then the skip lists, and finally
     * the feed iTunes module. The first wrong type aborts, and fields already set stay on the
     * channel.
     */
    private void setFeedMetadata(Struct metadataStruct) throws FeedSyndicationException {
        this.setTitle(FeedGenerator.getString(metadataStruct, "title"));
        this.setLink(FeedGenerator.getString(metadataStruct, "link"));
        this.setDescription(FeedGenerator.getString(metadataStruct, "description"));
        this.setLanguage(FeedGenerator.getString(metadataStruct, "language"));
        this.setCopyright(FeedGenerator.getString(metadataStruct, "copyright"));
        this.setManagingEditor(FeedGenerator.getString(metadataStruct, "managingeditor"));
        this.setWebMaster(FeedGenerator.getString(metadataStruct, "webMaster"));
        this.setEncoding(FeedGenerator.getString(metadataStruct, "encoding"));
        // Both channel dates go through FeedGenerator.getDate, like the item dates.
        this.setPubDate(FeedGenerator.getDate(metadataStruct, "pubDate"));
        this.setLastBuildDate(FeedGenerator.getDate(metadataStruct, "lastBuildDate"));
        Array categoriesArray = null;
        Object categoryObj = metadataStruct.get("category");
        // The category array follows the same rule as item categories: it must be an array whose
        // elements are all structs. A missing or empty array leaves the channel's categories
        // untouched.
        if (categoryObj != null && !(categoryObj instanceof Array)) {
            throw new FeedGenerator.InvalidAttributeTypeException("category", "Array");
        }
        categoriesArray = (Array)metadataStruct.get("category");
        if (categoriesArray != null && categoriesArray.size() > 0) {
            ArrayList<Category> categoriesList = new ArrayList<Category>();
            for (int i = 0; i < categoriesArray.size(); ++i) {
                Object icategoryObj = categoriesArray.get(i);
                Struct categoryStruct = null;
                if (!(icategoryObj instanceof Struct)) {
                    throw new FeedGenerator.InvalidAttributeTypeException("category", "Struct");
                }
                categoryStruct = (Struct)icategoryObj;
                Category currCategory = new Category();
                currCategory.setDomain(FeedGenerator.getString(categoryStruct, "domain"));
                currCategory.setValue(FeedGenerator.getString(categoryStruct, "value"));
                categoriesList.add(currCategory);
            }
            this.setCategories(categoriesList);
        }
        this.setGenerator(FeedGenerator.getString(metadataStruct, "generator"));
        this.setDocs(FeedGenerator.getString(metadataStruct, "docs"));
        Struct cloudStruct = null;
        Object cloudObj = metadataStruct.get("cloud");
        if (cloudObj != null && !(cloudObj instanceof Struct)) {
            throw new FeedGenerator.InvalidAttributeTypeException("cloud", "Struct");
        }
        // This cast is safe because the check above lets only a Struct or null through. Null skips
        // the cloud entirely.
        cloudStruct = (Struct)cloudObj;
        if (cloudStruct != null) {
            Cloud feedCloud = new Cloud();
            feedCloud.setDomain(FeedGenerator.getString(cloudStruct, "domain"));
            // The port uses getInteger, like the image width and height. The rest of the cloud
            // fields are strings.
            feedCloud.setPort(FeedGenerator.getInteger(cloudStruct, "port"));
            feedCloud.setPath(FeedGenerator.getString(cloudStruct, "path"));
            feedCloud.setProtocol(FeedGenerator.getString(cloudStruct, "protocol"));
            feedCloud.setRegisterProcedure(FeedGenerator.getString(cloudStruct, "registerProcedure"));
            this.setCloud(feedCloud);
        }
        Integer ttl = FeedGenerator.getInteger(metadataStruct, "ttl"); // ROME 1.0 takes an int: an absent ttl stays unset
        if (ttl != null) this.setTtl(ttl);
        Struct imageStruct = null;
        Object imageObj = metadataStruct.get("image");
        if (imageObj != null && !(imageObj instanceof Struct)) {
            throw new FeedGenerator.InvalidAttributeTypeException("image", "Struct");
        }
        imageStruct = (Struct)imageObj;
        if (imageStruct != null) {
            Image feedImage = new Image();
            feedImage.setUrl(FeedGenerator.getString(imageStruct, "url"));
            feedImage.setDescription(FeedGenerator.getString(imageStruct, "description"));
            feedImage.setTitle(FeedGenerator.getString(imageStruct, "title"));
            feedImage.setLink(FeedGenerator.getString(imageStruct, "link"));
            // Width and height are read as integers, while the other image fields are strings.
            feedImage.setWidth(FeedGenerator.getInteger(imageStruct, "width"));
            feedImage.setHeight(FeedGenerator.getInteger(imageStruct, "height"));
            this.setImage(feedImage);
        }
        this.setRating(FeedGenerator.getString(metadataStruct, "rating"));
        Struct textInputStruct = null;
        Object textInputObj = metadataStruct.get("textInput");
        if (textInputObj != null && !(textInputObj instanceof Struct)) {
            throw new FeedGenerator.InvalidAttributeTypeException("textInput", "Struct");
        }
        // This cast reads the key again, but the type check above has already restricted it to a
        // Struct or null.
        textInputStruct = (Struct)metadataStruct.get("textInput");
        if (textInputStruct != null) {
            TextInput feedTextInput = new TextInput();
            feedTextInput.setTitle(FeedGenerator.getString(textInputStruct, "title"));
            feedTextInput.setDescription(FeedGenerator.getString(textInputStruct, "description"));
            feedTextInput.setLink(FeedGenerator.getString(textInputStruct, "link"));
            feedTextInput.setName(FeedGenerator.getString(textInputStruct, "name"));
            this.setTextInput(feedTextInput);
        }
        Object skipDaysObj = metadataStruct.get("skipDays");
        if (skipDaysObj != null) {
            if (!(skipDaysObj instanceof String)) {
                throw new FeedGenerator.InvalidAttributeTypeException("skipDays", "List of days");
            }
            // Days are split on commas but not trimmed, so "Monday, Tuesday" passes " Tuesday"
            // with its leading space to setSkipDays.
            StringTokenizer skipDays = new StringTokenizer((String)skipDaysObj, ",");
            ArrayList<String> skipDaysList = new ArrayList<String>();
            while (skipDays.hasMoreTokens()) {
                skipDaysList.add(skipDays.nextToken());
            }
            try {
                this.setSkipDays(skipDaysList);
            }
            catch (IllegalArgumentException e) {
                // An IllegalArgumentException from setSkipDays is rethrown as the feed's own
                // exception type, keeping the original message.
                throw new InvalidSkipDayValueException(e.getMessage());
            }
        }
        Object skipHoursObj = metadataStruct.get("skipHours");
        if (skipHoursObj != null) {
            if (!(skipHoursObj instanceof String)) {
                throw new FeedGenerator.InvalidAttributeTypeException("skipHours", "List of numbers");
            }
            StringTokenizer skipHours = new StringTokenizer((String)skipHoursObj, ",");
            ArrayList<Integer> skipHoursList = new ArrayList<Integer>();
            try {
                while (skipHours.hasMoreTokens()) {
                    // Hours are parsed without trimming, so "1, 2" fails on " 2". The parse of
                    // every token runs before setSkipHours is called.
                    skipHoursList.add(new Integer(Integer.parseInt(skipHours.nextToken())));
                }
                this.setSkipHours(skipHoursList);
            }
            catch (NumberFormatException e) {
                throw new FeedGenerator.InvalidAttributeTypeException("skipHours", "List of Numbers");
            }
            catch (IllegalArgumentException e) {
                throw new InvalidSkipHoursValueException(e.getMessage());
            }
        }
        // Runs last, after all standard metadata has been set.
        this.setItunesMetadata(metadataStruct);
    }

    /**
     * Collects feed-level iTunes keys into one FeedInformation module. It replaces the channel's
     * module list only if a key was found. Values are cast directly, so the string keys must hold
     * Strings, itunes_category must be an array of structs and itunes_owner must be a struct.
     */
    private void setItunesMetadata(Struct metadataStruct) {
        boolean itunesExtensionsExist = false;
        FeedInformation feedInfo = new FeedInformationImpl();
        ArrayList<FeedInformation> modules = new ArrayList<FeedInformation>();
        if (metadataStruct.get("itunes_author") != null) {
            feedInfo.setAuthor((String)metadataStruct.get("itunes_author"));
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_block") != null) {
            // As at item level, any case of "yes" turns the flag on and any other string turns it
            // off.
            if (((String)metadataStruct.get("itunes_block")).equalsIgnoreCase("yes")) {
                feedInfo.setBlock(true);
            } else {
                feedInfo.setBlock(false);
            }
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_category") != null) {
            Array cat = (Array)metadataStruct.get("itunes_category");
            Iterator itr = cat.iterator();
            ArrayList<com.sun.syndication.feed.module.itunes.types.Category> categories = new ArrayList<com.sun.syndication.feed.module.itunes.types.Category>();
            while (itr.hasNext()) {
                Struct category = (Struct)itr.next();
                com.sun.syndication.feed.module.itunes.types.Category categoryObj = new com.sun.syndication.feed.module.itunes.types.Category();
                // Each category struct supplies a "category" name and an optional "subcategory".
                // Only one subcategory per category is set.
                categoryObj.setName((String)category.get("category"));
                String sub = (String)category.get("subcategory");
                if (sub != null) {
                    Subcategory subcat = new Subcategory();
                    subcat.setName(sub);
                    categoryObj.setSubcategory(subcat);
                }
                categories.add(categoryObj);
            }
            feedInfo.setCategories(categories);
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_explicit") != null) {
            if (((String)metadataStruct.get("itunes_explicit")).equalsIgnoreCase("yes")) {
                feedInfo.setExplicit(true);
            } else {
                feedInfo.setExplicit(false);
            }
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_image") != null) {
            try {
                // The image must parse as a java.net.URL. The flag is set only after parsing
                // succeeds.
                feedInfo.setImage(new URL((String)metadataStruct.get("itunes_image")));
                itunesExtensionsExist = true;
            }
            catch (Exception e) {
                throw new FeedSyndicationException(e);
            }
        }
        if (metadataStruct.get("itunes_keywords") != null) {
            String keywords = (String)metadataStruct.get("itunes_keywords");
            StringTokenizer token = new StringTokenizer(keywords, ",");
            // Unlike the item-level keywords, these tokens are not trimmed, so "a, b" yields "a"
            // and " b".
            String[] keyArray = new String[token.countTokens()];
            int index = 0;
            while (token.hasMoreTokens()) {
                keyArray[index] = token.nextToken();
                ++index;
            }
            feedInfo.setKeywords(keyArray);
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_owner") != null) {
            Struct owner = (Struct)metadataStruct.get("itunes_owner");
            // Name and email are optional inside the owner struct. An owner struct with neither
            // still counts as iTunes data and causes the module to be attached.
            if (owner.get("itunes_name") != null) {
                feedInfo.setOwnerName((String)owner.get("itunes_name"));
            }
            if (owner.get("itunes_email") != null) {
                feedInfo.setOwnerEmailAddress((String)owner.get("itunes_email"));
            }
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_subtitle") != null) {
            feedInfo.setSubtitle((String)metadataStruct.get("itunes_subtitle"));
            itunesExtensionsExist = true;
        }
        if (metadataStruct.get("itunes_summary") != null) {
            feedInfo.setSummary((String)metadataStruct.get("itunes_summary"));
            itunesExtensionsExist = true;
        }
        if (itunesExtensionsExist) {
            modules.add(feedInfo);
            this.setModules(modules);
        }
    }

    /**
     * Carries the message from the IllegalArgumentException thrown by setSkipDays. It keeps the
     * message in its own field and overrides getMessage to return it, since the superclass is
     * built with its no-argument constructor. It propagates from createRSSChannel without a throws
     * clause, which Java allows only for an unchecked type.
     */
    public static class InvalidSkipDayValueException
    extends FeedSyndicationException {
        String message;

        public InvalidSkipDayValueException(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }
    }

    /**
     * Same pattern as InvalidSkipDayValueException, used for values that setSkipHours rejects
     * after they have parsed as integers.
     */
    public static class InvalidSkipHoursValueException
    extends FeedSyndicationException {
        String message;

        public InvalidSkipHoursValueException(String message) {
            this.message = message;
        }

        public String getMessage() {
            return this.message;
        }
    }

}
