<cferror type="exception" template="handler.cfm"><cfthrow message="handled elsewhere">
