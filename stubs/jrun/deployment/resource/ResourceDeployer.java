// Stand-in for jrun.deployment.resource.ResourceDeployer, the data source deployer of the maker's
// app server (looked up in JNDI), served by no registry. Only the members the program calls.
package jrun.deployment.resource;

import java.util.Properties;

public interface ResourceDeployer {

    void createDataSource(Properties props) throws Exception;

    void removeDataSource(String name) throws Exception;
}
