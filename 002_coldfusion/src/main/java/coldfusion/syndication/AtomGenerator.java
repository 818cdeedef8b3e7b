/*
 * Builds an Atom feed model from ColdFusion data, either from a Struct of nested Structs and
 * Arrays or from a query in which each row becomes one entry. Both public methods first set the
 * feed type and the feed-level fields through setFeedMetadata, then collect Entry objects and pass
 * the list to setEntries. The Struct path checks the type of every nested value and throws
 * FeedGenerator's InvalidAttributeTypeException or InvalidLinkAttributeTypeException on a
 * mismatch. In the query path, repeating groups are comma-separated column values, which the four
 * private list builders split in parallel: the nth token of each column is paired with the nth
 * token of the column that decides the count. Every setter call fills this instance in place.
 */
package coldfusion.syndication;

import coldfusion.runtime.Array;
import coldfusion.runtime.Cast;
import coldfusion.runtime.Struct;
import coldfusion.sql.QueryTable;

import com.sun.syndication.feed.atom.Category;
import com.sun.syndication.feed.atom.Content;
import com.sun.syndication.feed.atom.Entry;
import com.sun.syndication.feed.atom.Feed;
import com.sun.syndication.feed.atom.Generator;
import com.sun.syndication.feed.atom.Link;
import com.sun.syndication.feed.atom.Person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Extends Feed, so each setter called below writes into this object itself rather than into a
 * separate feed instance.
 */
public class AtomGenerator extends Feed

{
	/**************************************************
	 *
	 * Function for creating ATOM feeds using ColdFusion Structs
	 *
	 **************************************************/
	public void createATOMFeed(Struct feedStruct, String feedType)
	{
		// Type and feed-level fields are set before any entry is read, so an exception thrown
		// while building entries leaves this instance with its metadata already set but no entry
		// list.
		setFeedType(feedType);

		setFeedMetadata(feedStruct);

		// An absent entry key leaves the entries unset. A present value must be a ColdFusion
		// Array, or the call throws before any entry is built.
		Object entriesObj = feedStruct.get("entry");

		if (entriesObj != null)
		{
			if (!(entriesObj instanceof Array))
				throw new FeedGenerator.InvalidAttributeTypeException(
						"entry", "Array");

			Array entriesArray = (Array) entriesObj;

			if (entriesArray != null)
			{
				// Entries are collected locally and handed over once after the loop, so a bad
				// element anywhere means setEntries is never reached.
				List entryList = new ArrayList();
				Iterator entriesIte = entriesArray.iterator();

				while (entriesIte.hasNext())
				{
					Entry newEntry = new Entry();
					Object entryObj = entriesIte.next();

					// Every array element must itself be a Struct. For example, an element that is
					// a string throws with attribute 'entry' and expected type 'Struct'.
					if (!(entryObj instanceof Struct))
						throw new FeedGenerator.InvalidAttributeTypeException(
								"entry", "Struct");

					Struct entryStruct = (Struct) entryObj;

					// Scalar entry fields are read by key through FeedGenerator.getString and
					// passed to the setters as returned.
					newEntry.setXmlBase(FeedGenerator.getString(entryStruct,
							"xmlbase"));
					newEntry.setId(FeedGenerator.getString(entryStruct, "id"));
					newEntry.setRights(FeedGenerator.getString(entryStruct,
							"rights"));

					// A title, if present, must be a Struct whose src, type and value keys fill
					// one Content. setTitleEx takes that Content, so the type travels with the
					// text.
					Object entryTitleObj = entryStruct.get("title");

					if (entryTitleObj != null)
					{
						if (!(entryTitleObj instanceof Struct))
							throw new FeedGenerator.InvalidAttributeTypeException(
									"title", "Struct");

						Struct entryTitleStruct = (Struct) entryTitleObj;

						Content title = new Content();

						title.setSrc(FeedGenerator.getString(entryTitleStruct,
								"src"));
						title.setType(FeedGenerator.getString(entryTitleStruct,
								"type"));
						title.setValue(FeedGenerator.getString(
								entryTitleStruct, "value"));
						newEntry.setTitleEx(title);
					}

					// The three dates are read independently through FeedGenerator.getDate and set
					// whether or not their keys are present.
					newEntry.setUpdated(FeedGenerator.getDate(entryStruct,
							"updated"));

					newEntry.setCreated(FeedGenerator.getDate(entryStruct,
							"created"));

					newEntry.setPublished(FeedGenerator.getDate(entryStruct,
							"published"));

					// Categories follow the pattern used by every repeating group below: the key
					// holds an Array of Structs, each Struct becomes one object, and the list is
					// attached only when non-empty. An empty Array therefore leaves the entry's
					// categories unset.
					Object entryCategoryObj = entryStruct.get("category");

					if (entryCategoryObj != null)
					{
						if (!(entryCategoryObj instanceof Array))
							throw new FeedGenerator.InvalidAttributeTypeException(
									"category", "Array");

						Array entryCategoryArray = (Array) entryCategoryObj;

						if (entryCategoryArray != null)
						{
							List entryCategoryList = new ArrayList();
							Iterator entryCategoriesIte = entryCategoryArray
									.iterator();

							while (entryCategoriesIte.hasNext())
							{
								Object entryCategoryObjIne = entryCategoriesIte
										.next();

								if (!(entryCategoryObjIne instanceof Struct))
									throw new FeedGenerator.InvalidAttributeTypeException(
											"category", "Struct");

								Struct entryCategoryStruct = (Struct) entryCategoryObjIne;

								Category newCategory = new Category();
								newCategory.setLabel(FeedGenerator.getString(
										entryCategoryStruct, "label"));
								String categoryScheme = FeedGenerator.getString(
										entryCategoryStruct, "scheme");
								// Only the scheme is trimmed here; label and term keep any
								// surrounding spaces. A null scheme stays null instead of failing
								// on trim.
								newCategory.setScheme(categoryScheme != null
										? categoryScheme.trim() : null);
								newCategory.setTerm(FeedGenerator.getString(
										entryCategoryStruct, "term"));

								entryCategoryList.add(newCategory);
							}

							if (entryCategoryList.size() > 0)
								newEntry.setCategories(entryCategoryList);
						}
					}

					Object entryAuthorObj = entryStruct.get("author");

					if (entryAuthorObj != null)
					{
						if (!(entryAuthorObj instanceof Array))
							throw new FeedGenerator.InvalidAttributeTypeException(
									"author", "Array");

						Array entryAuthorsArray = (Array) entryStruct
								.get("author");

						if (entryAuthorsArray != null)
						{
							List entryAuthorList = new ArrayList();

							Iterator entryAuthorsIte = entryAuthorsArray
									.iterator();

							while (entryAuthorsIte.hasNext())
							{
								Object entryAuthorObjIne = entryAuthorsIte
										.next();

								if (!(entryAuthorObjIne instanceof Struct))
									throw new FeedGenerator.InvalidAttributeTypeException(
											"author", "Struct");

								Struct entryAuthorStruct = (Struct) entryAuthorObjIne;

								// Authors and contributors map to the same Person type, filled
								// from the email, name and uri keys.
								Person newPerson = new Person();
								newPerson.setEmail(FeedGenerator.getString(
										entryAuthorStruct, "email"));
								newPerson.setName(FeedGenerator.getString(
										entryAuthorStruct, "name"));
								newPerson.setUri(FeedGenerator.getString(
										entryAuthorStruct, "uri"));

								entryAuthorList.add(newPerson);
							}

							if (entryAuthorList.size() > 0)
								newEntry.setAuthors(entryAuthorList);
						}
					}

					Object entryContributorObj = entryStruct
							.get("contributor");

					if (entryContributorObj != null)
					{
						if (!(entryContributorObj instanceof Array))
							throw new FeedGenerator.InvalidAttributeTypeException(
									"contributor", "Array");

						Array entryContributorArray = (Array) entryContributorObj;

						if (entryContributorArray != null)
						{
							List entryContributorList = new ArrayList();
							Iterator entryContributorIte = entryContributorArray
									.iterator();

							while (entryContributorIte.hasNext())
							{
								Object entryContributorObjIne = entryContributorIte
										.next();

								if (!(entryContributorObjIne instanceof Struct))
									throw new FeedGenerator.InvalidAttributeTypeException(
											"contributor", "Struct");

								Struct entryContributorStruct = (Struct) entryContributorObjIne;

								Person newPerson = new Person();
								newPerson.setEmail(FeedGenerator.getString(
										entryContributorStruct, "email"));
								newPerson.setName(FeedGenerator.getString(
										entryContributorStruct, "name"));
								newPerson.setUri(FeedGenerator.getString(
										entryContributorStruct, "uri"));

								entryContributorList.add(newPerson);
							}

							if (entryContributorList.size() > 0)
								newEntry.setContributors(entryContributorList);
						}
					}

					Object entryLinkObj = entryStruct.get("link");

					if (entryLinkObj != null)
					{
						// Link type mismatches throw InvalidLinkAttributeTypeException, which
						// takes only the attribute name, unlike the other groups.
						if (!(entryLinkObj instanceof Array))
							throw new FeedGenerator.InvalidLinkAttributeTypeException(
									"link");

						Array entryLinkArray = (Array) entryLinkObj;

						if (entryLinkArray != null)
						{
							List entryLinkList = new ArrayList();

							Iterator entryLinkIte = entryLinkArray.iterator();

							while (entryLinkIte.hasNext())
							{
								Object entryLinkObjIne = entryLinkIte.next();

								if (!(entryLinkObjIne instanceof Struct))
									throw new FeedGenerator.InvalidLinkAttributeTypeException(
											"link");

								Struct entryLinkStruct = (Struct) entryLinkObjIne;

								Link newLink = new Link();
								newLink.setHref(FeedGenerator.getString(
										entryLinkStruct, "href"));
								newLink.setHreflang(FeedGenerator.getString(
										entryLinkStruct, "hreflang"));

								// length is optional. When present it is converted with
								// Cast._long; a non-numeric value such as 'abc' raises
								// NumberConversionException, which is rethrown as an
								// InvalidAttributeTypeException for 'length' with expected type
								// 'number'.
								Object lengthObj = entryLinkStruct.get("length");

								if (lengthObj != null)
								{
									try
									{
										newLink.setLength(new Long(Cast
												._long(lengthObj)));
									} catch (Cast.NumberConversionException nce)
									{
										throw new FeedGenerator.InvalidAttributeTypeException(
												"length", "number");
									}
								}

								newLink.setRel(FeedGenerator.getString(
										entryLinkStruct, "rel"));

								newLink.setTitle(FeedGenerator.getString(
										entryLinkStruct, "title"));
								newLink.setType(FeedGenerator.getString(
										entryLinkStruct, "type"));

								entryLinkList.add(newLink);
							}

							// Links go into the entry's other-links list; there is no separate
							// single alternate link.
							if (entryLinkList.size() > 0)
								newEntry.setOtherLinks(entryLinkList);
						}
					}

					Object entrySummaryObj = entryStruct.get("summary");

					if (entrySummaryObj != null)
					{
						Content entrySummary = new Content();

						if (!(entrySummaryObj instanceof Struct))
							throw new FeedGenerator.InvalidAttributeTypeException(
									"summary", "Struct");

						Struct entrySummaryStruct = (Struct) entrySummaryObj;

						String entrySummarySrc = FeedGenerator.getString(
								entrySummaryStruct, "src");
						String entrySummaryType = FeedGenerator.getString(
								entrySummaryStruct, "type");
						String entrySummaryValue = FeedGenerator.getString(
								entrySummaryStruct, "value");

						entrySummary.setSrc(entrySummarySrc);
						entrySummary.setType(entrySummaryType);
						entrySummary.setValue(entrySummaryValue);

						// The summary Content is filled first but attached only if src, type or
						// value is non-null, so a summary Struct with none of those keys adds
						// nothing to the entry.
						if (entrySummarySrc != null || entrySummaryType != null
								|| entrySummaryValue != null)
							newEntry.setSummary(entrySummary);
					}

					Object entryContentObj = entryStruct.get("content");

					if (entryContentObj != null)
					{
						// Unlike title and summary, content is an Array of Structs, so one entry
						// can carry several Content objects.
						if (!(entryContentObj instanceof Array))
							throw new FeedGenerator.InvalidAttributeTypeException(
									"content", "Array");

						Array entryContentArray = (Array) entryContentObj;

						if (entryContentArray != null)
						{
							List entryContentList = new ArrayList();

							Iterator entryContentsIte = entryContentArray
									.iterator();

							while (entryContentsIte.hasNext())
							{
								Content newContent = new Content();
								Object entryContentObjIne = entryContentsIte
										.next();

								if (!(entryContentObjIne instanceof Struct))
									throw new FeedGenerator.InvalidAttributeTypeException(
											"content", "Struct");

								Struct entryContentStruct = (Struct) entryContentObjIne;

								newContent.setSrc(FeedGenerator.getString(
										entryContentStruct, "src"));
								newContent.setType(FeedGenerator.getString(
										entryContentStruct, "type"));
								newContent.setValue(FeedGenerator.getString(
										entryContentStruct, "value"));

								entryContentList.add(newContent);
							}

							if (entryContentList.size() > 0)
								newEntry.setContents(entryContentList);
						}
					}

					entryList.add(newEntry);
				}

				// setEntries runs even when the Array was empty, giving an empty entry list. The
				// query path instead skips setEntries when there are no rows.
				setEntries(entryList);
			}
		}
	}

	/**************************************************
	 *
	 * Function for creating ATOM feeds using ColdFusion queries.
	 *
	 **************************************************/
	public void createATOMFeed(Struct feedMetadata, QueryTable feed,
			Struct columnMap, String feedType)
	{
		// Feed-level data still comes from a Struct, while each query row supplies one entry.
		// Columns are read through FeedGenerator.getColumnValue using the upper-case names below
		// together with columnMap.
		setFeedType(feedType);

		setFeedMetadata(feedMetadata);

		int numEntries = feed.getRowCount();

		List entryList = new ArrayList();
		for (int i = 0; i < numEntries; i++)
		{
			Entry currentEntry = new Entry();
			// Rows are positioned from 1, hence i + 1; for a three-row query the cursor visits
			// rows 1, 2 and 3 in order.
			feed.absolute(i + 1);

			// Single-valued columns pass through checkBlankValue before being set. The
			// comma-separated columns further down are handed raw to the list builders, which
			// clean each token instead.
			currentEntry.setXmlBase(FeedGenerator.checkBlankValue(
					FeedGenerator.getColumnValue(feed, "XMLBASE",
							columnMap)));
			currentEntry.setId(FeedGenerator.checkBlankValue(
					FeedGenerator.getColumnValue(feed, "ID",
							columnMap)));
			currentEntry.setRights(FeedGenerator.checkBlankValue(
					FeedGenerator.getColumnValue(feed, "RIGHTS",
							columnMap)));

			String title_value = FeedGenerator.checkBlankValue(
					FeedGenerator.getColumnValue(feed, "TITLE",
							columnMap));
			String title_type = FeedGenerator.checkBlankValue(
					FeedGenerator.getColumnValue(feed, "TITLETYPE",
							columnMap));

			// A title Content is attached for every row, even when both title columns give null;
			// the summary below is conditional by contrast.
			Content currentTitle = new Content();

			currentTitle.setValue(title_value);
			currentTitle.setType(title_type);

			currentEntry.setTitleEx(currentTitle);

			// Date columns use the getColumnValue and checkBlankValue overloads that take false.
			// getDate receives the string together with a readable column label rather than a
			// Struct and key.
			String publishedStr = FeedGenerator.checkBlankValue(FeedGenerator
					.getColumnValue(feed, "PUBLISHEDDATE", columnMap, false), false);
			currentEntry.setPublished(FeedGenerator.getDate(publishedStr,
					"PublishedDate Column"));

			String updatedStr = FeedGenerator.checkBlankValue(FeedGenerator
					.getColumnValue(feed, "UPDATEDDATE", columnMap, false), false);
			currentEntry.setUpdated(FeedGenerator.getDate(updatedStr,
					"UpdatedDate Column"));

			String createdStr = FeedGenerator.checkBlankValue(FeedGenerator
					.getColumnValue(feed, "CREATEDDATE", columnMap, false), false);
			currentEntry.setCreated(FeedGenerator.getDate(createdStr,
					"CreatedDate Column"));

			// Category columns hold comma-separated lists, and the term column decides the count.
			// For example, 'a,b' in CATEGORYTERM with 'x' in CATEGORYLABEL gives two categories,
			// the first labelled x and the second with no label.
			String term = FeedGenerator.getColumnValue(feed,
					"CATEGORYTERM", columnMap);
			String scheme = FeedGenerator.getColumnValue(feed,
					"CATEGORYSCHEME", columnMap);
			String label = FeedGenerator.getColumnValue(feed,
					"CATEGORYLABEL", columnMap);

			List categories = getCategoriesList(term, scheme, label);

			if (categories.size() > 0)
				currentEntry.setCategories(categories);

			// aquisition of the persons
			String name = FeedGenerator.getColumnValue(feed,
					"AUTHORNAME", columnMap);
			String email = FeedGenerator.getColumnValue(feed,
					"AUTHOREMAIL", columnMap);
			String uri = FeedGenerator.getColumnValue(feed,
					"AUTHORURI", columnMap);

			// The name column decides how many persons are built, so a row with an email but no
			// name yields no authors.
			List authors = getPersonsList(name, email, uri);

			if (authors.size() > 0)
				currentEntry.setAuthors(authors);

			String cname = FeedGenerator.getColumnValue(feed,
					"CONTRIBUTORNAME", columnMap);
			String cemail = FeedGenerator.getColumnValue(feed,
					"CONTRIBUTOREMAIL", columnMap);
			String curi = FeedGenerator.getColumnValue(feed,
					"CONTRIBUTORURI", columnMap);

			// Contributors use the same builder and rules as authors: name decides the count, and
			// email and uri are matched by position.
			List contributors = getPersonsList(cname, cemail, curi);

			if (contributors.size() > 0)
				currentEntry.setContributors(contributors);

			String href = FeedGenerator.getColumnValue(feed,
					"LINKHREF", columnMap);
			String rel = FeedGenerator.getColumnValue(feed, "LINKREL",
					columnMap);
			String type = FeedGenerator.getColumnValue(feed,
					"LINKTYPE", columnMap);
			String hreflang = FeedGenerator.getColumnValue(feed,
					"LINKHREFLANG", columnMap);
			String title = FeedGenerator.getColumnValue(feed,
					"LINKTITLE", columnMap);
			String length = FeedGenerator.getColumnValue(feed,
					"LINKLENGTH", columnMap);

			// The href column decides the link count; the other five columns are matched to it
			// token by token.
			List links = getLinksList(href, rel, type, hreflang, title, length);

			if (links.size() > 0)
				currentEntry.setOtherLinks(links);

			Content summary = new Content();
			String summary_src = FeedGenerator.checkBlankValue(FeedGenerator
					.getColumnValue(feed, "SUMMARYSRC", columnMap));
			String summary_type = FeedGenerator.checkBlankValue(FeedGenerator
					.getColumnValue(feed, "SUMMARYTYPE", columnMap));
			String summary_value = FeedGenerator.checkBlankValue(FeedGenerator
					.getColumnValue(feed, "SUMMARY", columnMap));

			// The summary is attached only when at least one of the three cleaned columns is
			// non-null.
			if (summary_src != null || summary_type != null
					|| summary_value != null)
			{
				summary.setSrc(summary_src);
				summary.setType(summary_type);
				summary.setValue(summary_value);
				currentEntry.setSummary(summary);
			}

			String contentType = FeedGenerator.getColumnValue(feed,
					"CONTENTTYPE", columnMap);
			String contentSrc = FeedGenerator.getColumnValue(feed,
					"CONTENTSRC", columnMap);
			String contentValue = FeedGenerator.getColumnValue(feed,
					"CONTENT", columnMap);

			// The CONTENT value column decides how many Content objects are built, and type and
			// src are matched to it by position.
			List contents = getContentsList(contentType, contentSrc,
					contentValue);

			if (contents.size() > 0)
				currentEntry.setContents(contents);

			// Entries Section has ended, add the entry to the list
			entryList.add(currentEntry);

		}

		// With zero rows setEntries is skipped, so the feed's entries are not replaced.
		if (numEntries > 0)
			setEntries(entryList);
	}

	/**************************************************
	 *
	 * Private functions
	 *
	 **************************************************/

	private void setFeedMetadata(Struct feedMetadata)
	{
		// Both public methods use this to fill feed-level fields. Scalars are read by key;
		// generator, title and subtitle must be Structs; category, author, contributor and link
		// must be Arrays of Structs. A wrong type throws before the rest is read.
		setXmlBase(FeedGenerator.getString(feedMetadata, "xmlbase"));
		setIcon(FeedGenerator.getString(feedMetadata, "icon"));
		setLogo(FeedGenerator.getString(feedMetadata, "logo"));
		setId(FeedGenerator.getString(feedMetadata, "id"));
		setRights(FeedGenerator.getString(feedMetadata, "rights"));

		Object generatorObj = feedMetadata.get("generator");
		if (generatorObj != null)
		{
			if (!(generatorObj instanceof Struct))
				throw new FeedGenerator.InvalidAttributeTypeException(
						"generator", "Struct");

			Struct generatorStruct = (Struct) generatorObj;

			Generator generatorData = new Generator();
			// The generator's URL is read from the key 'uri', not 'url'.
			generatorData.setUrl(FeedGenerator
					.getString(generatorStruct, "uri"));
			generatorData.setValue(FeedGenerator.getString(generatorStruct,
					"value"));
			generatorData.setVersion(FeedGenerator.getString(generatorStruct,
					"version"));

			setGenerator(generatorData);
		}

		Object titleObj = feedMetadata.get("title");
		if (titleObj != null)
		{
			if (!(titleObj instanceof Struct))
				throw new FeedGenerator.InvalidAttributeTypeException("title",
						"Struct");

			Struct titleStruct = (Struct) titleObj;

			Content title = new Content();
			title.setSrc(FeedGenerator.getString(titleStruct, "src"));
			title.setType(FeedGenerator.getString(titleStruct, "type"));
			title.setValue(FeedGenerator.getString(titleStruct, "value"));

			setTitleEx(title);
		}

		// The feed-level updated date is set whether or not the key is present, just as the entry
		// dates are.
		setUpdated(FeedGenerator.getDate(feedMetadata, "updated"));

		Object categoryObj = feedMetadata.get("category");

		if (categoryObj != null)
		{
			if (!(categoryObj instanceof Array))
				throw new FeedGenerator.InvalidAttributeTypeException(
						"category", "Array");

			Array categoryArray = (Array) categoryObj;

			if (categoryArray != null)
			{
				List categoryList = new ArrayList();
				Iterator categoriesIte = categoryArray.iterator();

				while (categoriesIte.hasNext())
				{
					Object categoryObjIne = categoriesIte.next();

					if (!(categoryObjIne instanceof Struct))
						throw new FeedGenerator.InvalidAttributeTypeException(
								"category", "Struct");

					Struct categoryStruct = (Struct) categoryObjIne;

					Category newCategory = new Category();
					newCategory
							.setLabel(FeedGenerator.getString(categoryStruct,
									"label"));
					// At feed level the scheme is not trimmed, unlike the entry-level scheme in
					// createATOMFeed.
					newCategory.setScheme(FeedGenerator.getString(
							categoryStruct, "scheme"));
					newCategory.setTerm(FeedGenerator.getString(
							categoryStruct, "term"));

					categoryList.add(newCategory);

				}

				if (categoryList.size() > 0)
					setCategories(categoryList);
			}
		}

		Object authorObj = feedMetadata.get("author");
		if (authorObj != null)
		{
			if (!(authorObj instanceof Array))
				throw new FeedGenerator.InvalidAttributeTypeException("author",
						"Array");

			Array authorsArray = (Array) authorObj;

			if (authorsArray != null)
			{
				List authorList = new ArrayList();
				Iterator authorsIte = authorsArray.iterator();

				while (authorsIte.hasNext())
				{
					Object authorObjIne = authorsIte.next();

					if (!(authorObjIne instanceof Struct))
						throw new FeedGenerator.InvalidAttributeTypeException(
								"author", "Struct");

					Struct authorStruct = (Struct) authorObjIne;

					Person newPerson = new Person();
					newPerson.setEmail(FeedGenerator.getString(authorStruct,
							"email"));
					newPerson
							.setName(FeedGenerator.getString(authorStruct,
									"name"));
					newPerson.setUri(FeedGenerator
							.getString(authorStruct, "uri"));

					authorList.add(newPerson);
				}

				if (authorList.size() > 0)
					setAuthors(authorList);
			}
		}

		Object contributorObj = feedMetadata.get("contributor");
		if (contributorObj != null)
		{
			if (!(contributorObj instanceof Array))
				throw new FeedGenerator.InvalidAttributeTypeException(
						"contributor", "Array");

			Array contributorsArray = (Array) contributorObj;

			if (contributorsArray != null)
			{
				List contributorList = new ArrayList();
				Iterator contributorsIte = contributorsArray.iterator();

				while (contributorsIte.hasNext())
				{
					Object contributorObjIne = contributorsIte.next();

					if (!(contributorObjIne instanceof Struct))
						throw new FeedGenerator.InvalidAttributeTypeException(
								"contributor", "Struct");

					Struct contributorStruct = (Struct) contributorObjIne;

					Person newPerson = new Person();
					newPerson.setEmail(FeedGenerator.getString(
							contributorStruct, "email"));
					newPerson.setName(FeedGenerator.getString(contributorStruct,
							"name"));
					newPerson.setUri(FeedGenerator.getString(contributorStruct,
							"uri"));

					contributorList.add(newPerson);
				}

				if (contributorList.size() > 0)
					setContributors(contributorList);
			}
		}

		Object linkObj = feedMetadata.get("link");
		if (linkObj != null)
		{
			if (!(linkObj instanceof Array))
				throw new FeedGenerator.InvalidLinkAttributeTypeException(
						"link");

			Array linkArray = (Array) linkObj;

			if (linkArray != null)
			{
				List linkList = new ArrayList();

				Iterator linkIte = linkArray.iterator();

				while (linkIte.hasNext())
				{
					Object linkObjIne = linkIte.next();

					if (!(linkObjIne instanceof Struct))
						throw new FeedGenerator.InvalidLinkAttributeTypeException(
								"link");

					Struct linkStruct = (Struct) linkObjIne;

					Link newLink = new Link();
					newLink.setHref(FeedGenerator.getString(linkStruct, "href"));
					newLink.setHreflang(FeedGenerator.getString(linkStruct,
							"hreflang"));

					Object lengthObj = linkStruct.get("length");

					if (lengthObj != null)
					{
						try
						{
							// Feed links convert length exactly as entry links do, rethrowing a
							// failed conversion as a 'length'/'number' type error.
							newLink.setLength(new Long(Cast._long(lengthObj)));
						} catch (Cast.NumberConversionException nce)
						{
							throw new FeedGenerator.InvalidAttributeTypeException(
									"length", "number");
						}
					}

					newLink.setRel(FeedGenerator.getString(linkStruct, "rel"));
					newLink.setTitle(FeedGenerator
							.getString(linkStruct, "title"));
					newLink.setType(FeedGenerator.getString(linkStruct, "type"));

					linkList.add(newLink);
				}

				if (linkList.size() > 0)
					setOtherLinks(linkList);
			}
		}

		// Getting the Subtitle
		Object subtitleObj = feedMetadata.get("subtitle");

		// The type check tolerates null, so the cast below gives null for a missing key and the
		// block is skipped.
		if (subtitleObj != null && !(subtitleObj instanceof Struct))
			throw new FeedGenerator.InvalidAttributeTypeException("subtitle",
					"Struct");

		Struct subtitleStruct = (Struct) subtitleObj;

		if (subtitleStruct != null)
		{
			Content subtitle = new Content();

			String subtitle_src = FeedGenerator.getString(subtitleStruct,
					"src");
			String subtitle_type = FeedGenerator.getString(subtitleStruct,
					"type");
			String subtitle_value = FeedGenerator.getString(subtitleStruct,
					"value");

			subtitle.setSrc(subtitle_src);
			subtitle.setType(subtitle_type);
			subtitle.setValue(subtitle_value);

			// As with the entry summary, the subtitle is set only if src, type or value is
			// non-null.
			if (subtitle_src != null || subtitle_type != null
					|| subtitle_value != null)
				setSubtitle(subtitle);
		}
	}

	private List getContentsList(String contentType, String contentSrc,
			String contentValue)
	{
		// Builds one Content per token of contentValue; a null contentValue returns an empty list.
		// StringTokenizer collapses adjacent commas, so empty slots shift later tokens forward.
		// For example, value 'a,b,c' with type 'x,,z' pairs x with a and z with b, and c gets no
		// type. A value that itself contains a comma is split in two.
		List contents = new ArrayList();
		if (contentValue != null)
		{
			StringTokenizer contentValueSt = new StringTokenizer(contentValue,
					",");
			StringTokenizer contentTypeSt = null, contentSrcSt = null;

			if (contentType != null)
				contentTypeSt = new StringTokenizer(contentType, ",");

			if (contentSrc != null)
				contentSrcSt = new StringTokenizer(contentSrc, ",");

			while (contentValueSt.hasMoreTokens())
			{
				Content newContent = new Content();

				// Type and src tokens are taken only while they last. Once a shorter list runs
				// out, the remaining Contents are left without that field.
				if (contentSrcSt != null && contentSrcSt.hasMoreTokens())
					newContent.setSrc(FeedGenerator
							.checkBlankValue(contentSrcSt.nextToken()));
				if (contentTypeSt != null && contentTypeSt.hasMoreTokens())
					newContent.setType(FeedGenerator
							.checkBlankValue(contentTypeSt.nextToken()));

				newContent.setValue(FeedGenerator.checkBlankValue(contentValueSt
								.nextToken()));

				contents.add(newContent);
			}
		}
		return contents;
	}

	private List getCategoriesList(String term, String scheme, String label)
	{
		// Builds one Category per term token; a null term returns an empty list. Label and scheme
		// tokens pair by position, and the scheme token is trimmed before checkBlankValue. For
		// example, term 'a,b' with scheme ' s1, s2' gives schemes 's1' and 's2'.
		List categories = new ArrayList();
		if (term != null)
		{
			StringTokenizer termSt = new StringTokenizer(term, ",");
			StringTokenizer schemeSt = null, labelSt = null;

			if (scheme != null)
				schemeSt = new StringTokenizer(scheme, ",");
			if (label != null)
				labelSt = new StringTokenizer(label, ",");

			while (termSt.hasMoreTokens())
			{
				Category newCategory = new Category();

				if (labelSt != null && labelSt.hasMoreTokens())
					newCategory.setLabel(FeedGenerator
							.checkBlankValue(labelSt.nextToken()));
				if (schemeSt != null && schemeSt.hasMoreTokens())
					newCategory.setScheme(FeedGenerator
							.checkBlankValue(schemeSt.nextToken().trim()));

				newCategory.setTerm(FeedGenerator.checkBlankValue(termSt
						.nextToken()));

				categories.add(newCategory);
			}
		}

		return categories;
	}

	private List getPersonsList(String name, String email, String uri)
	{
		// Builds one Person per name token; a null name returns an empty list. Email and uri
		// tokens pair by position and stop being applied once their lists run out.
		List persons = new ArrayList();

		if (name != null)
		{
			StringTokenizer nameSt = new StringTokenizer(name, ",");
			StringTokenizer emailSt = null, uriSt = null;

			if (email != null)
				emailSt = new StringTokenizer(email, ",");
			if (uri != null)
				uriSt = new StringTokenizer(uri, ",");

			while (nameSt.hasMoreTokens())
			{
				Person newPerson = new Person();
				if (emailSt != null && emailSt.hasMoreTokens())
					newPerson.setEmail(FeedGenerator
							.checkBlankValue(emailSt.nextToken()));
				newPerson.setName(FeedGenerator.checkBlankValue(nameSt
						.nextToken()));
				if (uriSt != null && uriSt.hasMoreTokens())
					newPerson.setUri(FeedGenerator
							.checkBlankValue(uriSt.nextToken()));

				persons.add(newPerson);
			}
		}
		return persons;
	}

	private List getLinksList(String href, String rel, String type,
			String hreflang, String title, String length)
	{
		// Builds one Link per href token; a null href returns an empty list. The five other lists
		// pair by position, and each is consumed only while it still has tokens.
		List links = new ArrayList();

		if (href != null)
		{
			StringTokenizer hrefSt = new StringTokenizer(href, ",");
			StringTokenizer relSt = null, typeSt = null, hreflangSt = null, titleSt = null, lengthSt = null;

			if (rel != null)
				relSt = new StringTokenizer(rel, ",");
			if (type != null)
				typeSt = new StringTokenizer(type, ",");
			if (hreflang != null)
				hreflangSt = new StringTokenizer(hreflang, ",");
			if (title != null)
				titleSt = new StringTokenizer(title, ",");
			if (length != null)
				lengthSt = new StringTokenizer(length, ",");

			while (hrefSt.hasMoreTokens())
			{
				Link newLink = new Link();

				newLink.setHref(FeedGenerator.checkBlankValue(hrefSt
						.nextToken()));

				if (hreflangSt != null && hreflangSt.hasMoreTokens())
					newLink.setHreflang(FeedGenerator.checkBlankValue(hreflangSt
							.nextToken()));

				if (lengthSt != null && lengthSt.hasMoreTokens())
				{
					String lengthToken = lengthSt.nextToken();

					// A whitespace-only length token is consumed but not converted, so it keeps
					// its position. For example, '100, ,300' gives lengths 100, none and 300 to
					// three links, whereas '100,,300' collapses and gives 300 to the second link.
					if (lengthToken != null && lengthToken.trim().length() > 0)
					{
						try
						{
							// A non-numeric length token is rethrown as an
							// InvalidAttributeTypeException for 'length', which stops the whole
							// list and the row being built.
							newLink
									.setLength(new Long(
											Cast._long(lengthToken)));
						} catch (Cast.NumberConversionException nce)
						{
							throw new FeedGenerator.InvalidAttributeTypeException(
									"length", "number");
						}
					}
				}

				if (relSt != null && relSt.hasMoreTokens())
					newLink.setRel(FeedGenerator.checkBlankValue(relSt
							.nextToken()));
				if (titleSt != null && titleSt.hasMoreTokens())
					newLink.setTitle(FeedGenerator.checkBlankValue(titleSt
							.nextToken()));
				if (typeSt != null && typeSt.hasMoreTokens())
					newLink.setType(FeedGenerator.checkBlankValue(typeSt
							.nextToken()));

				links.add(newLink);
			}
		}
		return links;
	}
}
