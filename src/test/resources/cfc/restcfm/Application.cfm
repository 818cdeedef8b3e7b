<cfapplication name="restCfmApp">
