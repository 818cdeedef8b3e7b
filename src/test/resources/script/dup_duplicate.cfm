<cfscript>
people = [{name:"Ann"}];
p2 = duplicate(people);
p2[1].name = "Bob";
writeOutput("[" & people[1].name & p2[1].name & "]");
st = {list:[1, [2, 3]]};
s2 = duplicate(st);
s2.list[2][1] = 9;
writeOutput("[" & st.list[2][1] & s2.list[2][1] & "]");
nums = arrayNew(1, true, "numeric");
nums[1] = 5;
n2 = duplicate(nums);
n2[1] = 6;
writeOutput("[" & nums[1] & n2[1] & "]");
try { n2[2] = "abc"; } catch (any e) { writeOutput("[" & e.message & "]"); }
</cfscript>
