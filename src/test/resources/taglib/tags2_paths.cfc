<cfcomponent><cffunction name="base"><cfreturn GetBaseTemplatePath()></cffunction></cfcomponent>
