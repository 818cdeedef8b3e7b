<cfreportparam name="title" value="Garden">
