/*
 * Holds page margins as a unit string, "in" by default, and four sides that stay null until set;
 * DocumentExporter leaves a null side unchanged. No value is checked here.
 */
package coldfusion.document;

public class DocumentMargin
{
	private String unit = "in";
	private Double top = null;
	private Double bottom = null;
	private Double left = null;
	private Double right = null;

	public DocumentMargin()
	{}

	public String getUnit()
	{
		return unit;
	}

	public void setUnit(String unit)
	{
		this.unit = unit;
	}

	public Double getTop()
	{
		return top;
	}

	public void setTop(Double t)
	{
		top = t;
	}

	public Double getBottom()
	{
		return bottom;
	}

	public void setBottom(Double b)
	{
		bottom = b;
	}

	public Double getLeft()
	{
		return left;
	}

	public void setLeft(Double l)
	{
		left = l;
	}

	public Double getRight()
	{
		return right;
	}

	public void setRight(Double r)
	{
		right = r;
	}
}
