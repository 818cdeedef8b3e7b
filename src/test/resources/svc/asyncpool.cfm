<cfscript>
// a max pool size that gets its default (here a negative one) with a core size that fits that default
rt = createObject("java", "coldfusion.server.ServiceFactory").getRuntimeService();
pool = createObject("java", "coldfusion.runtime.async.Executor");
runAsync(function() { return 0; }).get();
core = rt.getCorePoolSize();
maxSize = rt.getMaxPoolSize();
rt.setCorePoolSize(8);
rt.setMaxPoolSize(-1);
pool.restartExecutorWithChangedParams();
writeOutput("value=" & runAsync(function() { return 1; }).get() & ";core=" & rt.getCorePoolSize() & ";max=" & rt.getMaxPoolSize() & ";");
rt.setCorePoolSize(core);
rt.setMaxPoolSize(maxSize);
pool.restartExecutorWithChangedParams();
</cfscript>
