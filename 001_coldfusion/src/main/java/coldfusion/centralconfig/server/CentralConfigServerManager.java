/*
 * Keeps the list of client nodes registered with a central configuration server as a JSON array in
 * ccs/nodes.properties, and drives those nodes over HTTP. The listing, add and delete methods
 * first call initServerConfig, which rebuilds the static allNodes set from that file. Add and
 * delete then write the set back through saveNodes. Each node call is a GET to the node's /ccs
 * endpoint carrying an action, the node's secret key, and this server's host name and ccsPort,
 * which is read from ccs/server.properties when the class loads. Nodes announced by multicast wait
 * in dicoveredNodes until addNode accepts them.
 */
package coldfusion.centralconfig.server;

import coldfusion.centralconfig.client.discovery.CFToCCSMulticastReceiver;
import coldfusion.log.CFLogs;
import coldfusion.server.CFService;
import coldfusion.server.ServiceFactory;
import coldfusion.tagext.io.cache.CacheException;

import com.restfb.json.JsonArray;
import com.restfb.json.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

public class CentralConfigServerManager
{
	/**
	 * Stays null until the first initServerConfig call, so getSecretKeyForNode, and callNode
	 * through it, needs an earlier load to find any keys.
	 */
	private static Set<CCSClientNode> allNodes = null;
	/**
	 * Held only in memory and never written to the nodes file; addNode removes an entry once it is
	 * registered.
	 */
	private static Set<CCSClientNode> dicoveredNodes = new HashSet<CCSClientNode>();

	/**
	 * When non-null, replaces CFService.getLibPath() as the folder that holds
	 * ccs/nodes.properties.
	 */
	public static String libFolder = null;
	public static String logLevel = "error";
	public static int nodesHealthCheckInterval = 5; // default interval
	public static String environments = "";
	private static int ccsPort;

	/**
	 * server.properties must exist and hold a numeric port key; otherwise parseInt throws and
	 * class initialization fails.
	 */
	static
	{
		init();
	}

	private static void init()
	{
		initCCSPort();
	}

	/**
	 * The runtime service's lib dir is preferred. If it is unset (lib stays "", which does not
	 * exist) or missing, CFUSION_HOME is tried as an environment variable, then as a system
	 * property, then the relative ../lib.
	 */
	public static String getLib()
	{
		String lib = "";

		if (ServiceFactory.isRuntimeServiceInitialized())
		{
			lib = ServiceFactory.getRuntimeService().getLibDir();
		}

		if (!new File(lib).exists())
		{
			String home = System.getenv().get("CFUSION_HOME");
			if (null == home)
			{
				home = System.getProperty("CFUSION_HOME");
			}
			if (null == home)
			{
				lib = ".." + File.separator + "lib";
			} else
			{
				lib = home + File.separator + "lib";
			}
		}

		return lib;
	}

	private static void initCCSPort()
	{
		try
		{
			AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				@Override
				public Object run() throws Exception
				{
					_initCCSPort();
					return null;
				}
			});
		} catch (PrivilegedActionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * A read failure is only printed and leaves props empty, so only the defaults of the optional
	 * keys survive.
	 */
	private static void _initCCSPort()
	{
		String lib = CentralConfigServerManager.getLib();

		String configFile = lib + File.separator + "ccs" + File.separator + "server.properties";
		Properties props = new Properties();
		DataInputStream ds = null;

		try
		{
			ds = new DataInputStream(new FileInputStream(configFile));
			props.load(ds);
		} catch (IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (ds != null)
			{
				try
				{
					ds.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		// The port key is mandatory: a missing key hands null to parseInt, which throws.
		ccsPort = Integer.parseInt((String) props.get("port"));
		if (props.containsKey("loglevel"))
		{
			logLevel = (String) props.get("loglevel");
		}
		if (props.containsKey("environments"))
		{
			environments = (String) props.get("environments");
		}
		if (props.containsKey("nodeshealthcheckinterval"))
		{
			nodesHealthCheckInterval = Integer.parseInt((String) props.get("nodeshealthcheckinterval"));
		}

	}

	/**
	 * Each call replaces allNodes with a fresh set, so in-memory changes not yet passed to
	 * saveNodes are lost. An empty file yields an empty set. A parse error is logged, and nodes
	 * read before the error are kept.
	 */
	private static void initServerConfig()
	{
		allNodes = new HashSet<CCSClientNode>();

		File file = getCCSNodesConfigFile();
		// Null only when the privileged lookup failed; allNodes is then left empty.
		if (null == file)
		{
			return;
		}
		String ccsinfo = file.getAbsolutePath();

		try
		{
			String nodesStr = new String(Files.readAllBytes(Paths.get(ccsinfo)));
			if (nodesStr != null && nodesStr.length() > 0)
			{
				JsonArray nodesstr = new JsonArray(nodesStr);

				for (int i = 0; i < nodesstr.length(); i++)
				{
					JsonObject jobj = nodesstr.getJsonObject(i);
					String sk = jobj.getString("ccssecretkey");
					String server = jobj.getString("server");
					String portStr = jobj.getString("port");
					String jee = "";
					if (jobj.has("jeecontext"))
					{
						jee = jobj.getString("jeecontext");
					}
					int port = 0;
					// An empty port string leaves the port at 0.
					if (portStr.length() > 0)
					{
						port = Integer.parseInt(portStr);
					}

					CCSClientNode node = new CCSClientNode();

					node.setPort(port);
					node.setSecretKey(sk);
					node.setServer(server);
					node.setJeeContext(jee);
					allNodes.add(node);
				}

			}
		}
		catch (Exception e)
		{
			CFLogs.SERVER_LOG.error(e);
		}
	}

	/**
	 * The node joins allNodes before callNode so getSecretKeyForNode can find its key. If
	 * validation rejects it, it is removed and nothing is saved. Otherwise the file is saved
	 * before the add and reloadall calls, whose replies are ignored.
	 */
	public static void addNode(String ip, String port, String jee, String secretKey)
	{
		initServerConfig();
		CCSClientNode node = new CCSClientNode();
		node.setServer(ip);
		if (port.length() > 0)
		{
			node.setPort(Integer.parseInt(port));
		}
		node.setSecretKey(secretKey);
		node.setJeeContext(jee);

		// Duplicates are detected through CCSClientNode equality on a node that already carries
		// its key and context.
		if (allNodes.contains(node))
		{
			throw new NodeAlreadyExistsException();
		}
		allNodes.add(node);

		String response = callNode(ip, jee, port, "vaidatekey");
		boolean notValid = false;
		String error = "";
		// An empty reply counts as valid. "unknownhost" is callNode's marker for a failed request;
		// any other reply is parsed as JSON, and only error=invalidkey rejects the node.
		if (response.length() > 0)
		{
			if (response.equals("unknownhost"))
			{
				notValid = true;
				error = "unknownhost";
			} else
			{

				JsonObject jobj = new JsonObject(response);
				notValid = jobj.get("error").equals("invalidkey");
				error = "invalidkey";
			}
		}
		if (notValid)
		{
			allNodes.remove(node);
			throw new AddNodeException(error);
		}

		saveNodes();
		callNode(ip, jee, port, "add");

		// refresh the node
		callNode(ip, jee, port, "reloadall");

		// Built without a secret key, only so it can match and remove the discovered entry.
		CCSClientNode dnode = new CCSClientNode();
		dnode.setServer(ip);
		if (port != null && port.length() > 0)
		{
			dnode.setPort(Integer.parseInt(port));
		}
		dnode.setJeeContext(jee);

		ip = getIPPort(ip, port, jee);

		dicoveredNodes.remove(dnode);

	}

	public static void addDiscoveredNode(String newnode)
	{
		initServerConfig();
		boolean already = false;
		// expected format: server:port:secretkey
		String[] split = newnode.split(":");
		CCSClientNode node = new CCSClientNode();
		node.setServer(split[0]);
		node.setPort(Integer.parseInt(split[1]));
		node.setSecretKey(split[2]);

		for (CCSClientNode inode : allNodes)
		{
			if (inode.equals(node))
			{
				already = true;
				break;
			}
		}
		if (!already)
		{
			dicoveredNodes.add(node);
		}
	}

	/**
	 * Returns a snapshot array; later changes to the set do not affect it.
	 */
	public static CCSClientNode[] getDiscoveredNodes()
	{
		return dicoveredNodes.toArray(new CCSClientNode[dicoveredNodes.size()]);
	}

	/**
	 * Shared by the start, stop and query methods; its isOn state stops a second start from
	 * launching it again.
	 */
	static CFToCCSMulticastReceiver cfMultiCastMessageReciever = new CFToCCSMulticastReceiver();

	public static void startAutoDiscovery()
	{
		if (cfMultiCastMessageReciever.isOn())
		{
			return;
		}
		ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
		newSingleThreadExecutor.submit(cfMultiCastMessageReciever);
	}

	public static void stopAutoDiscovery()
	{
		cfMultiCastMessageReciever.stopListening();
	}

	public static boolean isAutoDiscovery()
	{
		return cfMultiCastMessageReciever.isOn();
	}

	/**
	 * Builds the host[:port][/context] form used both in request URLs and to compare nodes.
	 * Without a colon, the port is appended when it is non-empty and differs from ip, so
	 * ("host","8500","cf") gives "host:8500/cf". Text that already contains a colon is treated as
	 * carrying its own port and gets only /context.
	 */
	private static String getIPPort(String ip, String port, String jee)
	{
		if (jee == null)
		{
			jee = "";
		}
		if (ip.contains(":"))
		{
			if (ip.contains("]"))
			{
				// ipv6
				int idx = ip.indexOf("]");
				if (ip.length() > idx)
				{
					String sub = ip.substring(idx + 1, ip.length() - 1);
					try
					{
						// should be number
						Integer.getInteger(sub);
						ip = ip + '/' + jee;
					} catch (Throwable t)
					{
						if (port != null && port.length() > 0)
						{
							ip = ip + ':' + port;
						}
					}
				}
			} else
			{
				// ipv6
				ip = ip + '/' + jee;
			}
		} else
		{
			if (port != null && port.length() > 0 && !ip.equals(port))
			{
				ip = ip + ':' + port + '/' + jee;
			} else
			{
				ip = ip + '/' + jee;
			}
		}

		// With an empty context the result ends in "/", so ("host","","") becomes "host".
		if (ip.endsWith("/"))
		{
			ip = ip.substring(0, ip.length() - 1);
		}
		return ip;

	}

	/**
	 * Goes through getNodes(true), so every node is contacted before its string is collected;
	 * equal strings collapse in the set.
	 */
	public static Set<String> getNodesIPPort()
	{
		initServerConfig();
		CCSClientNode[] allnodes = getNodes(true);
		Set<String> nodes = new HashSet<String>();

		for (CCSClientNode node : allnodes)
		{
			nodes.add(node.getServerWithPortCluster());
		}
		return nodes;
	}

	public static Set<String> getNodesIPAndPort()
	{
		initServerConfig();
		CCSClientNode[] allnodes = getNodes(true);
		Set<String> nodes = new HashSet<String>();

		for (CCSClientNode node : allnodes)
		{
			nodes.add(node.getServerWithPort());
		}
		return nodes;
	}

	public static CCSClientNode[] getNodes()
	{
		return getNodes(true);
	}

	/**
	 * Returns fresh copies rather than the stored nodes. With checkStatus, each node is asked for
	 * metadata in turn, blocking on each request.
	 */
	public static CCSClientNode[] getNodes(boolean checkStatus)
	{
		initServerConfig();
		Set<CCSClientNode> clientNodes = new HashSet<CCSClientNode>();

		for (CCSClientNode node : allNodes)
		{
			CCSClientNode clientNode = new CCSClientNode();
			if (checkStatus)
			{

				String url = "http://" + node.getServerWithPort() + "/" + "ccs" + "?" + "action" + "=" + "metadata" + "&" + "secretkey" + "=" + node.getSecretKey();

				HttpGet get = new HttpGet(url);
				String content = "";
				JsonObject jobj = null;
				try (CloseableHttpClient httpClient = HttpClients.createDefault();
						CloseableHttpResponse response = httpClient.execute(get);)
				{

					content = EntityUtils.toString(response.getEntity());
					jobj = new JsonObject(content);
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// an empty response means the node did not answer
				if (content.length() > 0)
				{
					if (jobj.has("error"))
					{
						boolean notValid = jobj.get("error").equals("invalidkey");
						if (notValid)
						{
							clientNode.setKeyValid(false);
						}
					} else
					{
						// currentversion must parse as an int, or the whole listing throws.
						clientNode.setCurrentVersion(Integer.parseInt(jobj.getString("currentversion")));
						clientNode.setCCSEnabled(Boolean.parseBoolean(jobj.getString("enabled")));
						clientNode.setEnvironment(jobj.getString("environment"));
						clientNode.setCluster(jobj.getString("clustername"));
					}
				} else
				{
					clientNode.setRunning(false);
				}
			}
			clientNode.setServer(node.getServer());
			clientNode.setPort(node.getPort());
			clientNode.setSecretKey(node.getSecretKey());
			clientNode.setJeeContext(node.getJeeContext());

			clientNodes.add(clientNode);
		}
		// Copies that are equal under CCSClientNode.equals collapse in the HashSet.
		return clientNodes.toArray(new CCSClientNode[clientNodes.size()]);
	}

	/**
	 * Overwrites the whole file from allNodes, writing port as a number and always writing
	 * jeecontext.
	 */
	private static void saveNodes()
	{
		JsonArray jary = new JsonArray();

		for (CCSClientNode node : allNodes)
		{
			JsonObject jobj = new JsonObject();
			jobj.put("server", node.getServer());
			jobj.put("port", node.getPort());
			jobj.put("jeecontext", node.getJeeContext());
			jobj.put("ccssecretkey", node.getSecretKey());
			jary.put(jobj);
		}
		saveContent(getCCSNodesConfigFile().getAbsolutePath(), jary.toString());
	}

	/**
	 * The delete request goes out before removal, while getSecretKeyForNode can still find the
	 * key. The node is removed and saved even when it does not answer.
	 */
	public static void deleteNode(String ip, String port, String jee)
	{
		initServerConfig();
		callNode(ip, jee, port, "delete");

		CCSClientNode node = new CCSClientNode();
		node.setServer(ip);
		if (port.length() > 0)
		{
			node.setPort(Integer.parseInt(port));
		}
		if (null != jee)
		{
			node.setJeeContext(jee);
		}
		allNodes.remove(node);
		saveNodes();
	}

	/**
	 * Like enableNode and restartNode, this does not reload the nodes file, so keys come from
	 * whatever allNodes last held.
	 */
	public static void disableNode(String ip, String port, String jee)
	{
		callNode(ip, jee, port, "disable");
	}

	public static void enableNode(String ip, String port, String jee)
	{
		callNode(ip, jee, port, "enable");
	}

	public static void restartNode(String ip, String port, String jee)
	{
		callNode(ip, jee, port, "restart");
	}

	public static String getSecretKeyForNode(String ip, int port, String jee)
	{
		String server = getIPPort(ip, port + "", jee);
		for (CCSClientNode node : allNodes)
		{
			String svr = getIPPort(node.getServer(), node.getPort() + "", node.getJeeContext());

			if (server.equals(svr))
			{
				return node.getSecretKey();
			}
		}
		return null;
	}

	/**
	 * Any failure in building the request, connecting or reading the body returns "unknownhost"
	 * instead of throwing. A body with an error status is returned as is.
	 */
	private static String callNode(String ip, String jee, String port, String action)
	{
		String localhost = "";
		try
		{
			localhost = InetAddress.getLocalHost().getHostName();
		} catch (UnknownHostException e1)
		{
			e1.printStackTrace();
		}
		// An empty port becomes "0" so parseInt succeeds and keys stored with port 0 still match.
		if (port == null || port.length() == 0)
		{
			port = "0";
		}
		String sk = CentralConfigServerManager.getSecretKeyForNode(ip, Integer.parseInt(port), jee);
		String address = getIPPort(ip, port, jee);
		String url = "http://" + address + "/" + "ccs" + "?" + "action" + "=" + action + "&" + "secretkey" + "=" + sk + "&" + "hostname" + "=" + ip + "&" + "server" + "=" + localhost + "&" + "port" + "=" + ccsPort;
		HttpGet get = new HttpGet(url);
		String content = "";
		JsonObject jobj = null;
		try (CloseableHttpClient httpClient = HttpClients.createDefault();
				CloseableHttpResponse response = httpClient.execute(get);)
		{

			content = EntityUtils.toString(response.getEntity());
			return content;

		} catch (Exception e)
		{
			System.out.println(address + " is not accessible");
			return "unknownhost";
		}
	}

	/**
	 * A missing file is created empty so readers see no nodes. If creation fails, the error is
	 * printed and the non-existent File is still returned.
	 */
	private static File _getCCSNodesConfigFile()
	{
		File file = new File(CFService.getLibPath(), "ccs" + File.separator + "nodes.properties");
		// libFolder, when set, overrides the default location
		if (libFolder != null)
		{
			file = new File(libFolder + File.separator + "ccs" + File.separator + "nodes.properties");
		}

		if (!file.exists())
		{
			try
			{
				file.createNewFile();
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}

	private static File getCCSNodesConfigFile()
	{
		File file = null;
		try
		{
			file = (File) AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				@Override
				public Object run() throws Exception
				{
					return _getCCSNodesConfigFile();
				}
			});
		} catch (PrivilegedActionException e)
		{
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * Existence of the ccs/status marker file decides the answer; libFolder is not consulted here.
	 */
	public static boolean isCCSServer()
	{

		File file = new File(CFService.getLibPath(), "ccs" + File.separator + "status");
		return file.exists();
	}

	private static void saveContent(final String path, final String content)
	{
		try
		{
			AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				@Override
				public Object run() throws Exception
				{
					_saveContent(path, content);
					return null;
				}
			});
		} catch (PrivilegedActionException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * FileWriter truncates the file and uses the platform default charset. Errors are logged, not
	 * thrown, so callers cannot tell that a save failed.
	 */
	public static void _saveContent(String path, String content)
	{
		FileWriter fw = null;
		try
		{
			fw = new FileWriter(path);
			fw.write(content);

		} catch (IOException e)
		{
			CFLogs.SERVER_LOG.error(e);
		} finally
		{
			if (null != fw)
			{
				try
				{
					fw.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static class NodeAlreadyExistsException extends CacheException
	{

	}

	/**
	 * exc carries the reason addNode detected, either "unknownhost" or "invalidkey".
	 */
	public static class AddNodeException extends CacheException
	{
		public String exc = null;

		public AddNodeException(String exc)
		{
			this.exc = exc;
		}
	}
}
