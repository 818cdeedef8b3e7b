<cfcomponent></cfcomponent>
