<cfcache action="clientcache" protocol="https://">[client cached]
