<cfcomponent extends="sub.Base"></cfcomponent>
