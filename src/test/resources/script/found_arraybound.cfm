<cfscript>
arr = [1, 2];
st = {a: [7]};
try { x = arr[5]; } catch (any e) { writeOutput("[" & e.message & "]"); }
try { x = st.a[2]; } catch (any e) { writeOutput("[" & e.message & "]"); }
writeOutput("[" & arr[2] & "]");
</cfscript>
