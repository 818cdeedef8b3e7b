/*
 * Reads config.xml from the folder where an application archive was expanded and fills one
 * ConfigInfo with what it declares: application details, preinstall and postinstall data,
 * mappings, datasources, properties, file copies and install types. parse opens the file with a
 * DOM parser that does not load external entities or DTDs. processNode then walks the whole tree
 * and hands each cflib element to processCFLibNode, which sends each child, matched by
 * case-insensitive name, to its own process method. Those methods write into the shared configInfo
 * field, and copy entries are filed under the section element that came before them. Missing
 * required data goes through AppDeploymentExceptions helpers, and getConfigInfo returns the
 * result.
 */
package coldfusion.appdeployment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Extending DefaultHandler lets parse_sax pass this object as its SAX content and error handler;
 * the DOM route does not use these callbacks.
 */
public class ConfigFileParser extends DefaultHandler
{
    // archive expanded in this folder
    File tmpUnzipFolder = null;

    /**
     * Name of the file that parse() and parse_sax read, resolved against tmpUnzipFolder.
     */
    public static final String configFileName = "config.xml";

    /**
     * Reader class name that parse_sax passes to XMLReaderFactory.
     */
    protected static final String DEFAULT_PARSER_NAME = "org.apache.xerces.parsers.SAXParser";

    protected static final String DOM_DEFAULT_PARSER_NAME = "dom.wrappers.Xerces";

    // object where info will be stored
    ConfigInfo configInfo = new ConfigInfo();

    // main application deployer object
    CFAppDeployer appDeployer = null;


    /**
     * The folder is used to locate config.xml. The deployer's replaceSystemVariableValues is
     * applied to copy destinations, property values and defaults, and mapping paths and defaults.
     */
    public ConfigFileParser(File tmpUnzipfolder, CFAppDeployer appDeployer) 
    {
        this.tmpUnzipFolder = tmpUnzipfolder;
        this.appDeployer = appDeployer;
    }

    /**
     * Parses the default config.xml in the unzip folder.
     */
    public void parse() throws Exception 
    {
        parse(configFileName);
    }

	/**
	 * Parse XML document using DOM parser.
	 */
	public void parse (String configFileName) throws Exception  
    {
        // Each call makes a new parser, but results from repeated calls accumulate in the same
        // configInfo instance.
        DOMParser parser = new DOMParser();

        // do not resolve external entities or DTDs from the archive's config file
        parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
        parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

        FileReader reader = null;

        try 
        {
            // The name is appended to the folder's absolute path with the platform separator, so
            // folder /tmp/app and config.xml give /tmp/app/config.xml. A missing file goes to
            // AppDeploymentExceptions.throwConfigFileNotFoundException instead of being propagated
            // as a FileNotFoundException.
            reader = new FileReader(tmpUnzipFolder.getAbsolutePath() + java.io.File.separator + configFileName); 
        } 
        catch (FileNotFoundException fnfe) 
        {
            AppDeploymentExceptions.throwConfigFileNotFoundException();
        }

        try 
        {
            InputSource inSource = new InputSource(reader);
            // Parse errors and exceptions from the process methods reach the caller unchanged
            // through the catch below.
            parser.parse(inSource);
        	Document doc = parser.getDocument();
			// The walk starts at the Document node itself, so a cflib element is found at any
			// depth.
			processNode(doc);
			doc = null;
		}
		catch (Exception e) 
        {
            throw e;
		}
	
		return;
	}

    /**
     * Debug dump of a subtree to standard output, one line per node with its name, value and DOM
     * node type, indented one tab per level of depth.
     */
    protected void printNode(Node node, int indent) 
    {
        String nodeName = node.getNodeName();
        String nodeValue = node.getNodeValue();
    
        // Whitespace-only text, such as line breaks between elements, is skipped. Element nodes
        // have a null value, so they are never skipped here.
        if (nodeValue != null && nodeValue.trim().length() == 0) 
        {
            return;
        }

        for (int i = 0; i < indent; i++)
        {
            System.out.print("\t");
        }

        System.out.println("Name = " + nodeName + ", Value = " + nodeValue + ", Type = " + node.getNodeType());

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) 
        {
            printNode(children.item(i), indent + 1);
        }
    }

    /**
     * Returns text only when the element's first child is a text node, and does not trim it.
     * <name>abc</name> gives "abc". An empty element, or one that starts with a comment or a child
     * element, gives null, and text in later children is ignored.
     */
    protected String getTextValue(Node node) 
    {
        Node firstChild = node.getFirstChild();
        if (firstChild == null)
            return null;

        if (firstChild.getNodeType() != Node.TEXT_NODE)
            return null;

        return firstChild.getNodeValue();
    }


    /**
     * Builds a fresh PreInstallInfo from the element's children and stores it on configInfo, so a
     * second preinstall element replaces the first instead of merging with it. Unrecognised
     * children are ignored.
     */
    protected void processPreInstallNode(Node node) throws Exception
    {
        NodeList children = node.getChildNodes();

        PreInstallInfo preInstallInfo = new PreInstallInfo();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("license"))
            {
                preInstallInfo.setLicenseFilePath(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("help"))
            {
                preInstallInfo.setHelpFilePath(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("scripts"))
            {
                // A null list means there were no script children; the setter is then skipped and
                // PreInstallInfo keeps its own initial value.
                ArrayList scripts  = processScriptsNode(child);    
                if (scripts != null)
                {
                    preInstallInfo.setScripts(scripts);        
                }
            }
            else if (nodeName.equalsIgnoreCase("serial_number"))
            {
                preInstallInfo.setSerialNumber(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("required_libraries"))
            {
                // If a library lacks name or path, the exception helper runs inside this call. The
                // setter at the end is then not reached, and configInfo keeps its earlier
                // preinstall info.
                ArrayList libs  = processRequiredLibrariesNode(child);    
                if (libs != null)
                {
                    preInstallInfo.setRequiredLibraires(libs);        
                }
            }
        }
        
        configInfo.setPreInstallInfo(preInstallInfo);
    }

    /**
     * Follows the same pattern as processPreInstallNode but reads only help and scripts; the new
     * PostInstallInfo replaces any earlier one.
     */
    protected void processPostInstallNode(Node node) throws Exception
    {
        NodeList children = node.getChildNodes();

        PostInstallInfo postInstallInfo = new PostInstallInfo();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("help"))
            {
                postInstallInfo.setHelpFilePath(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("scripts"))
            {
                ArrayList scripts  = processScriptsNode(child);    
                if (scripts != null)
                {
                    postInstallInfo.setScripts(scripts);        
                }
            }
        }
        
        configInfo.setPostInstallInfo(postInstallInfo);
    }

    /**
     * Collects one LibraryInfo for each library child, taking both values from attributes, as in
     * <library name="x" path="lib/x.jar"/>. If either attribute is absent, the missing-info helper
     * is called. Returns null instead of an empty list when there are no library children, and the
     * caller tests for that.
     */
    protected ArrayList processRequiredLibrariesNode(Node node) throws Exception
    {
        NodeList children = node.getChildNodes();

        ArrayList reqLibs = new ArrayList();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("library"))
            {
                NamedNodeMap attribMap = child.getAttributes();
                
                Node nameNode = attribMap.getNamedItem("name");
                String name = null;
                String url = null;

                if (nameNode != null)
                {
                    name = nameNode.getNodeValue();
                }

                Node urlNode = attribMap.getNamedItem("path");
                if (urlNode != null)
                {
                    url = urlNode.getNodeValue();
                }

                if (name != null && url != null)
                {
                    LibraryInfo libInfo = new LibraryInfo(name, url);         
                    reqLibs.add(libInfo);
                }
                else
                {
                    AppDeploymentExceptions.throwMissingInfoReqLibException();
                }
            }

        }

        if (reqLibs.size() == 0)
        {
            return null; 
        }

        return reqLibs; 
    }

    /**
     * Collects the text of each script child in document order. A script element with no leading
     * text adds a null entry, because getTextValue returns null for it. Returns null when there
     * are no script children.
     */
    protected ArrayList processScriptsNode(Node node)
    {
        NodeList children = node.getChildNodes();

        ArrayList scripts = new ArrayList();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("script"))
            {
                scripts.add(getTextValue(child)); 
            }
        }

        if (scripts.size() == 0)
        {
            return null;

        }

        return scripts; 
    }


    /**
     * Reads the direct children of one cflib element. Text, comment and unrecognised nodes fall
     * through every branch. lastSection changes after each preinstall, mappings, datasources,
     * properties and postinstall element, so it always names the latest such section seen.
     */
    protected void processCFLibNode(Node cfLibNode) throws Exception
    {
        NodeList children = cfLibNode.getChildNodes();

        // Copy elements that come before any section element are filed under appinfo. For example,
        // name, copy, mappings, copy puts the first copy under appinfo and the second under
        // mappings.
        String lastSection = "appinfo";

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node node = children.item(i);
            String nodeName = node.getNodeName();

            // valid top level node seen so far are 
            // <name>
            // <version>
            // <author>
            // <update_url>
            // <email>
            // <description>
            // <app_folder_name>
            // <preinstall>
            // <mappings>
            // <datasources>
            // <properties>
            // <copy>
            // <postinstall>
            // <install_types>
            if (nodeName.equalsIgnoreCase("name"))
            {
                configInfo.setAppName(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("version"))
            {
                configInfo.setVersionNum(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("author"))
            {
                configInfo.setAuthor(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("update_url"))
            {
                configInfo.setUpdateUrl(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("email"))
            {
                configInfo.setEmail(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("description"))
            {
                configInfo.setDescription(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("app_folder_name"))
            {
                configInfo.setAppFolderName(getTextValue(node));
            }
            else if (nodeName.equalsIgnoreCase("preinstall"))
            {
                processPreInstallNode(node);
                lastSection = "preinstall";
            }
            else if (nodeName.equalsIgnoreCase("mappings"))
            {
                processMappingsNode(node);
                lastSection = "mappings";
            }
            else if (nodeName.equalsIgnoreCase("datasources"))
            {
                processDataSourcesNode(node);
                lastSection = "datasources";
            }
            else if (nodeName.equalsIgnoreCase("properties"))
            {
                processPropertiesNode(node);
                lastSection = "properties";
            }
            else if (nodeName.equalsIgnoreCase("copy"))
            {
                // lastSection is not changed here, so consecutive copy elements all go into the
                // same section's map.
                processCopyNode(node, lastSection);
            }
            else if (nodeName.equalsIgnoreCase("postinstall"))
            {
                processPostInstallNode(node);
                lastSection = "postinstall";
           }
            else if (nodeName.equalsIgnoreCase("install_types"))
            {
                // The default-type check runs once for each install_types element, covering every
                // type collected up to that point.
                processInstallTypesNode(node);
            }
        }
    }

    /**
     * Registers each install_type child on configInfo, then scans every collected type so that at
     * most one is marked default. Having no default is accepted.
     */
    private void processInstallTypesNode(Node node) throws Exception
    {
        NodeList children = node.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("install_type"))
            {
                processInstallTypeNode(child);
            }
        }


        // Check if there is only one default type.
        // Multiple default types is not allowed.
        // only single default type is allowed.
        // it is possible that there is no default type.
        Map types = configInfo.getInstallTypes();
    
        boolean defaultTypeFound = false;
        
        // The map is keyed by name, so a later type with the same name has already replaced the
        // earlier one by the time this count runs.
        Iterator it = types.keySet().iterator();
        
        while (it.hasNext())
        {
            String key = (String) it.next();
            InstallTypeInfo typeInfo = (InstallTypeInfo) types.get(key);
            
            if (typeInfo.isDefaultType())
            {
                // A second default type sends control to the multiple-defaults exception helper.
                if (defaultTypeFound)      
                {
                    AppDeploymentExceptions.throwMultipleDefaultInstallTypesException();
                    
                }

                defaultTypeFound = true;
            }
            
        }

    }

    /**
     * Reads name, config_file and description from child elements and the default flag from an
     * attribute. name and config_file are required, while description may stay null.
     */
    private void processInstallTypeNode(Node node) throws Exception 
    {
        NodeList children = node.getChildNodes();

        String installTypeName = null;
        String configPath = null;
        String description = null;

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("name"))
            {
                installTypeName = getTextValue(child);
            }
            else if (nodeName.equalsIgnoreCase("config_file"))
            {
                configPath = getTextValue(child);
            }
            else if (nodeName.equalsIgnoreCase("description"))
            {
                description = getTextValue(child);
            }
        } 
    
        boolean isDefault = false;
    
        NamedNodeMap attribMap = node.getAttributes();

        Node defaultNode = attribMap.getNamedItem("default");
        
        // Without the attribute the type is not default. With it, every value except false in any
        // letter case marks it default: default="yes", "1" or "" all give true, and
        // default="FALSE" gives false.
        if (defaultNode != null)
        {
            Object objValue = defaultNode.getNodeValue();
            if (objValue != null)
            {
                // check for only "false".
                // all other values get treated as true
                                
                if (!objValue.toString().equalsIgnoreCase("false"))
                    isDefault = true;
            }
            else
            {
                isDefault = true; 
            }
        }

        // if config_file node is not specified  or the 
        // installtypename is not specified
        // then throw exceptions

        if (installTypeName != null && configPath != null)
        {   
            configInfo.addInstallType(installTypeName, configPath, description, isDefault);
        }
        else
        {
            AppDeploymentExceptions.throwMissingInfoInstallTypeException(); 
        }
    
    }

    /**
     * Turns each file child into a FileCopyInfo and stores it in the two-level map from
     * configInfo.getFileCopyInfo(). The outer key is lastSection and the inner key is the source
     * attribute, so a second file with the same source in the same section replaces the first.
     * source is required, and destination stays null when absent.
     */
    private void processCopyNode(Node node, String lastSection) throws Exception 
    {
        NodeList children = node.getChildNodes();

        Map fileCopyInfo = configInfo.getFileCopyInfo();  

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("file"))
            {
                NamedNodeMap attribMap = child.getAttributes();
                
                Node nameNode = attribMap.getNamedItem("source");
                String source = null;
                String destination = null;
                // createFolder is true unless the attribute is present.
                boolean createFolder = true;

                if (nameNode != null)
                {
                    source  = nameNode.getNodeValue();
                }

                Node urlNode = attribMap.getNamedItem("destination");
                if (urlNode != null ) {
                	// Only the destination goes through the deployer's system-variable
                	// replacement; the source is stored as written.
                	destination = appDeployer.replaceSystemVariableValues(urlNode.getNodeValue());
                }

                Node copyFolderFlagNode = attribMap.getNamedItem("createFolder");
                if ( copyFolderFlagNode != null ) {
                	String tmpStr = copyFolderFlagNode.getNodeValue();
                	// Boolean(String) is true only for "true" in any letter case, so
                	// createFolder="yes" or "1" gives false.
                	Boolean bObj = new Boolean(tmpStr);
                	createFolder =  bObj.booleanValue() ;
                }
                
                if ( source != null )
                {
                	FileCopyInfo copyInfo = new FileCopyInfo();
               	 	copyInfo.setSource(source);
               	 	copyInfo.setDestination(destination);
               	 	copyInfo.setCreateFolder(createFolder);
                
                	// The section's inner map is created on first use and stored back, so later
                	// file elements in the same section share it.
                	Object obj = fileCopyInfo.get(lastSection);
                	if ( obj == null )
                	{
                		obj = new HashMap();
                		fileCopyInfo.put(lastSection,  obj);
                	}
                	
                	Map copyInfoMap = (Map) obj;
                	copyInfoMap.put(source, copyInfo);
                }
                else
                {
                    AppDeploymentExceptions.throwMissingInfoFileCopyException(); 
                }
            }
        }

    }

    /**
     * Adds each property child to the PropertiesInfoCollection owned by configInfo, so several
     * properties elements accumulate. Each script child overwrites the properties script path, so
     * the last one wins.
     */
    private void processPropertiesNode(Node node) 
    {
        NodeList children = node.getChildNodes();
        PropertiesInfoCollection propCollection = configInfo.getProperties();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("property"))
            {
                PropertyInfo propInfo = processPropertyNode(child);         
                propCollection.addPropertyInfo(propInfo);
            }
            else if (nodeName.equalsIgnoreCase("script"))
            {
                configInfo.setPropertiesScriptPath(getTextValue(child));   
            }
        }
    }


    /**
     * name and help are stored as written, while value and default go through the deployer's
     * system-variable replacement. Absent children leave those PropertyInfo fields at their
     * initial values.
     */
    private PropertyInfo processPropertyNode(Node node)
    {
        NodeList children = node.getChildNodes();
        PropertyInfo propInfo = new PropertyInfo();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("name"))
            {
                propInfo.setName(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("value"))
            {
                propInfo.setValue(appDeployer.replaceSystemVariableValues(getTextValue(child)));
            }
            else if (nodeName.equalsIgnoreCase("help"))
            {
                propInfo.setHelpFilePath(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("default"))
            {
                propInfo.setDefaultValue(appDeployer.replaceSystemVariableValues(getTextValue(child)));
            }
        }

        return propInfo;
    }




    /**
     * Follows the same pattern as processPropertiesNode for datasource children; a script child
     * sets the datasources script path.
     */
    private void processDataSourcesNode(Node node) 
    {
        NodeList children = node.getChildNodes();

        DataSourceInfoCollection dsMappings = configInfo.getDatasources();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("datasource"))
            {
                DataSourceInfo dataSourceInfo = processDataSourceNode(child);         
                dsMappings.addDataSourceInfo(dataSourceInfo);
            }
            else if (nodeName.equalsIgnoreCase("script"))
            {
                configInfo.setDatasourcesScriptPath(getTextValue(child));
            }
        }
    }


    /**
     * Unlike property values and mapping paths, no field read here goes through system-variable
     * replacement.
     */
    private DataSourceInfo processDataSourceNode(Node node)
    {
        NodeList children = node.getChildNodes();

        DataSourceInfo dsInfo = new DataSourceInfo();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("name"))
            {
                dsInfo.setName(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("help"))
            {
                dsInfo.setHelpFilePath(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("default"))
            {
                dsInfo.setDefaultValue(getTextValue(child));
            }
        }

        return dsInfo;
    }

    /**
     * Follows the same pattern for mapping children; a script child sets the mappings script path.
     */
    private void processMappingsNode(Node node) 
    {
        NodeList children = node.getChildNodes();

        MappingsInfoCollection mappingCollection = configInfo.getMappings();

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("mapping"))
            {
                MappingInfo mappingInfo = processMappingNode(child);         
                mappingCollection.addMappingInfo(mappingInfo);
            }
            else if (nodeName.equalsIgnoreCase("script"))
            {
                configInfo.setMappingsScriptPath(getTextValue(child));
            }
        }
    }

    /**
     * path and default go through system-variable replacement, while name and help do not.
     */
    private MappingInfo processMappingNode(Node node)
    {
        NodeList children = node.getChildNodes();

        MappingInfo mappingInfo = new MappingInfo(); 

        for (int i = 0; i < children.getLength(); i++) 
        {
            Node child = children.item(i);
            String nodeName = child.getNodeName();

            if (nodeName.equalsIgnoreCase("name"))
            {
                mappingInfo.setName(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("path"))
            {
                mappingInfo.setPath(appDeployer.replaceSystemVariableValues(getTextValue(child)));
            }
            else if (nodeName.equalsIgnoreCase("help"))
            {
                mappingInfo.setHelpFilePath(getTextValue(child));
            }
            else if (nodeName.equalsIgnoreCase("default"))
            {
                mappingInfo.setDefaultPath(appDeployer.replaceSystemVariableValues(getTextValue(child)));
            }
        }

        return mappingInfo;
    }


    /**
     * Depth-first walk over every node. After handling a cflib element it still descends into that
     * element's children, so a cflib nested further down is processed too.
     */
    protected void processNode(Node node) throws Exception 
    {
        String nodeName = node.getNodeName();


        if (nodeName.equalsIgnoreCase("cflib"))
        {
            processCFLibNode(node);
        }

        NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) 
        {
            processNode(children.item(i));
        }
    }

    /*
	 * Parse XML document using SAX parser.
     */
    

    protected void parse_sax() throws Exception
    {
        // SAX route that only prints element names, attribute values and text through the
        // callbacks below; it writes nothing to configInfo. It always reads the default
        // configFileName.
        XMLReader parser = null;

        try
        {
            FileReader reader =  new FileReader(tmpUnzipFolder.getAbsolutePath() + java.io.File.separator + configFileName); 
            InputSource inSource = new InputSource(reader);
            parser = XMLReaderFactory.createXMLReader(DEFAULT_PARSER_NAME);

            // do not resolve external entities or DTDs from the archive's config file
            parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // This class overrides no warning or error methods, so DefaultHandler's inherited ones
            // handle those events.
            parser.setContentHandler(this);
            parser.setErrorHandler(this);
            parser.parse(inSource);
        }
		catch (Exception e) 
        {
            throw e;
        }

    }

    /**
     * Prints the element's local name, qualified name and namespace URI, then each attribute's
     * value on its own line without its name.
     */
    public void startElement(String uri, String localName, String qName, Attributes attributes)
                    throws SAXException {

        System.out.println("Starting element - " + localName + " , QName - " + qName + ", URI = " +  uri);

        for (int i = 0; i < attributes.getLength(); i++)
        {
            System.out.println("\t" + attributes.getValue(i));
        }
    }

    public void endElement(java.lang.String uri, java.lang.String localName, java.lang.String qName) 
                    throws SAXException
    {
        System.out.println("Ending element - " + localName + " , QName - " + qName);
    }


    /**
     * SAX may deliver one run of text in several calls, so one text node can print as several Data
     * lines. Whitespace between elements is printed as well.
     */
    public void characters(char[] ch, int start, int length)
                        throws SAXException 
    {
        String data = new String(ch, start, length);

        System.out.println("\tData = " + data);

        return;
    }


    /**
     * Returns the same instance that the parse methods fill, including results from repeated
     * parses.
     */
    public ConfigInfo getConfigInfo() 
    {
        return configInfo;
    }
}
