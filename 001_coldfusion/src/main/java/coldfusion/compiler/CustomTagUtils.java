/*
 * Translates a ColdFusion page referenced from client-side code, a custom tag or an included file,
 * into JavaScript and caches its parse tree. translateReferencedCFFile checks the cache on the
 * request's top-level assembler, translates the file with a fresh NeoTranslator and copies its
 * dependencies into the caller's translation context. It then builds a start function that calls
 * each of the page's start functions and writes the JavaScript to a temporary file. The
 * isInitFuncDefinitionAsync helpers look for an __init function to decide whether that start
 * function takes a callback stack first.
 */
package coldfusion.compiler;

import coldfusion.filter.FusionContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CustomTagUtils {
	
	/**
	 * isCustomTag takes precedence over isInclude, and addIncludes is not read. Failures go to
	 * jsAssembler.throwException with the node; if that call returns, null is returned.
	 */
	public static Node translateReferencedCFFile(JSAssembler jsAssembler, File referencedFile, Node node, boolean addIncludes, boolean isCustomTag, boolean isInclude){
		try{
			NeoTranslator translator = new NeoTranslator(node.parser.translationContext.getApplication());
			if(isCustomTag){
				translator.setClientCustomTag(true);
			}
			else if(isInclude){
				translator.setClientIncludeTag(true);
			}
			translator.setSaveClasses(false);
			NeoTranslationContext referencedtc = null;
			String jsTempFilePath = JSUtils.getTempFilePath(referencedFile, jsAssembler.tc, isCustomTag, isInclude);
			// The cache lives on the outermost assembler of the current FusionContext so nested
			// translations share it; with no outer assembler this one serves.
			JSAssembler topJSAssembler = FusionContext.getCurrent().topJSAssembler;
			if (topJSAssembler == null) {
				topJSAssembler = jsAssembler;
			}
			Node resolvedCustomTag = topJSAssembler.getResolvedFileNode(jsTempFilePath);
			// containsKey rather than a null check, because a null entry marks a file whose
			// translation is underway; a circular reference gets null back instead of recursing.
			if(topJSAssembler.containsResolvedFileNode(jsTempFilePath))
				return resolvedCustomTag;
			// The placeholder must be stored before translateJava runs so the check above can see
			// it.
			topJSAssembler.addResolvedFileNode(jsTempFilePath, null);
			Map resultMap = translator.translateJava(referencedFile.getCanonicalPath(), true);
			if (resultMap != null) {
				topJSAssembler.addResolvedFileNode(jsTempFilePath, (Node) resultMap.get("ReferencedNode"));
				referencedtc = (NeoTranslationContext) resultMap.get("__JSCLASS__");
				if(referencedtc != null && referencedtc.dependency != null){
					// Copies dependencies from the last down to index 1; element 0 is not copied.
					for(int i = referencedtc.dependency.size() - 1 ; i > 0; i--){
						File file = referencedtc.dependency.get(i);
						node.parser.translationContext.dependency.add(file);
					}
				}
				if (translator.isClientIncludeTag()) {
					Node refNode = (Node) resultMap.get("ReferencedNode");
					JSUtils.validateClient(refNode, true);
					List<String> includedPageFunctions = referencedtc.getJSTranslationContext().getIncludedFileStartPageFunctions();
					if (includedPageFunctions != null) {
						StringBuilder sb = new StringBuilder();
						// Included pages also receive the caller's __variables scope; custom tags
						// below receive only attributes and thisTag.
						String attributes = "attributes,thisTag,__variables";
						if (isInitFuncDefinitionAsync(refNode)) {
							attributes = "__callbackStack," + attributes;
						}
						// Example: start functions f1 and f2 give "function
						// NAME(attributes,thisTag,__variables) {
						// f1(attributes,thisTag,__variables); f2(attributes,thisTag,__variables);
						// }", where NAME comes from the file name without extension and index 0.
						sb = sb.append("\nfunction " + jsAssembler.createIncludePageStartFunctionName(JSUtils.getFileNameWithoutExt(jsTempFilePath), 0) + "("+attributes+") {\n");
						for (Iterator<String> iterator = includedPageFunctions.iterator(); iterator.hasNext();) {
							String aFunction = iterator.next();
							sb.append(aFunction);
							sb.append("("+attributes+");\n");
						}
						sb.append("}");
						referencedtc.getJSTranslationContext().addIncludedFileContent(sb.toString());
					}
					// false means the content is written to jsTempFilePath as given, not to a path
					// derived again from the page.
					generateIncludedJSFile(jsAssembler, referencedtc.getJSTranslationContext().getIncludedFileContent(), jsTempFilePath, false);
					// Clears the accumulated content once it has been written out.
					referencedtc.getJSTranslationContext().resetIncludedFileContent();
				}
				else if (translator.isClientCustomTag()) {
					Node refNode = (Node) resultMap.get("ReferencedNode");
					JSUtils.validateClient(refNode, true);
					List<String> includedPageFunctions = referencedtc.getJSTranslationContext().getIncludedFileStartPageFunctions();
					if (includedPageFunctions != null) {
						StringBuilder sb = new StringBuilder();
						String attributes = "attributes,thisTag";
						if (isInitFuncDefinitionAsync(refNode)) {
							attributes = "__callbackStack," + attributes;
						}
						sb = sb.append("\nfunction " + jsAssembler.createIncludePageStartFunctionName(JSUtils.getFileNameWithoutExt(jsTempFilePath), 0) + "("+attributes+") {\n");
						for (Iterator<String> iterator = includedPageFunctions.iterator(); iterator.hasNext();) {
							String aFunction = iterator.next();
							sb.append(aFunction);
							sb.append("("+attributes+");\n");
						}
						sb.append("}");						
						referencedtc.getJSTranslationContext().addIncludedFileContent(sb.toString());
					}
					String customFileContent = referencedtc.getJSTranslationContext().getIncludedFileContent();
                                        // Custom tags are written with generateCustomTagJSFile,
                                        // which encodes with the platform default charset.
                                        generateCustomTagJSFile(customFileContent, jsTempFilePath);
					referencedtc.getJSTranslationContext().resetIncludedFileContent();
				}
				// Returns the node cached above, so callers and later lookups see the same tree.
				return topJSAssembler.getResolvedFileNode(jsTempFilePath);
			}
			else {
				// A missing result map counts as an error; the exception is caught below and
				// reported against the node.
				JSAssembler.throwException("Something fishy... referenced file could not be translated");
			}
		}
		catch(Exception e){
			jsAssembler.throwException(e, node);
		}
		return null;
	}	

        /**
         * Only top-level ASTcftag children are examined; the first tag that yields an __init
         * function decides, and with none found the start function is synchronous.
         */
        static boolean isInitFuncDefinitionAsync(Node startNode) {
                ASTfunctionDefinition initFuncDef = null;
		for (Node node : startNode.children){
			if(  null != node && node instanceof ASTcftag) {
				initFuncDef = getInitFuncDefFromTagNode(node);
                                if( null != initFuncDef ) {
                                    break;
                                }
			}
		}
                if( null == initFuncDef ) {
                    return false;
                }
                return initFuncDef.isAsync();
        }

        /**
         * If the tag's first child is a body, only that body is searched; otherwise each body
         * child is searched in order. The tag must have at least one child.
         */
        static ASTfunctionDefinition getInitFuncDefFromTagNode(Node node) {
            Node childNode =  node.children[0];
            if( childNode instanceof TagBodyNode) {
                return getInitFuncDefFromTagBodyNode((TagBodyNode)childNode);
            } else {
                ASTfunctionDefinition initFuncDef = null;
                ASTcftag tag = (ASTcftag)node;
                     for(Node tagChild : tag.children) {
                        if( null != tagChild && tagChild instanceof TagBodyNode) {
                            initFuncDef = getInitFuncDefFromTagBodyNode((TagBodyNode) tagChild);
                            if (null != initFuncDef){
                                return initFuncDef;
                            }
                        }
                     }
                return initFuncDef;
            }
        }

        /**
         * Takes the first function whose name starts with "__init", so "__initFoo" also matches;
         * returns null when none does.
         */
        private static ASTfunctionDefinition getInitFuncDefFromTagBodyNode(TagBodyNode tagBody) {
                ASTfunctionDefinition initFuncDef = null;
                for(Node tagBodyChild : tagBody.children) {
                    if( null != tagBodyChild && tagBodyChild instanceof ASTfunctionDefinition)  {
                        ASTfunctionDefinition funcDef = (ASTfunctionDefinition)tagBodyChild;
                            if (funcDef.functionName.image.startsWith("__init")) {
                                initFuncDef = funcDef;
                                return initFuncDef;
                            }
                    }
                }
                return initFuncDef;
            }

	/**
	 * With originalFilePath true the target is derived from the page via JSUtils.getTempFilePath;
	 * with false the page's absolute path is the target.
	 */
	private static String generateIncludedJSFile(JSAssembler jsAssembler, String content, File pageFile, boolean originalFilePath) throws IOException {
		String jsFile = null;
		if(originalFilePath){
			jsFile = JSUtils.getTempFilePath(pageFile, jsAssembler.tc);
		}
		else{
			jsFile = pageFile.getAbsolutePath();
		}
		JSUtils.writeFile(jsFile, content, false);
		return jsFile;
	}
	
	private static String generateIncludedJSFile(JSAssembler jsAssembler, String content, String pagePath, boolean originalFilePath) throws IOException{
		return generateIncludedJSFile(jsAssembler, content, new File(pagePath), originalFilePath);
	}

	/**
	 * The FileOutputStream replaces any existing contents, so the exists check only matters for
	 * creating a missing file.
	 */
	private static void generateCustomTagJSFile(String content, String jsFilePath) throws IOException{
		File jsFile = new File(jsFilePath);
		if(!jsFile.exists())
			jsFile.createNewFile();		
		FileOutputStream outStream = new FileOutputStream(jsFile);
		outStream.write(content.getBytes());
		outStream.close();
	}

	/**
	 * A null or missing tag file is reported through JSAssembler.throwException. When
	 * addToIncludeList is set the file is added to the tag's translation dependencies, and a
	 * failure there is reported the same way.
	 */
	public static void validateCustomTagAndAddDependency(String fileName, ASTcftag cfTag,
			boolean addToIncludeList, File tagFile) {
		if (null == tagFile || !tagFile.exists()) {
			JSAssembler.throwException("Could not resolve custom tag " + fileName, cfTag);
		}
		if (addToIncludeList) {
			try {
				cfTag.parser.translationContext.dependency.add(tagFile);
			} catch (Exception e) {
				JSAssembler.throwException(e.getLocalizedMessage(), cfTag);
			}
		}
	
	}
}
