component client="true"
{
	function add(a, b)
	{
		return a + b;
	}
}
