import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A BorderLayout that also accepts components under the constraints
 * "1" and "2". Those components are kept out of the border layout
 * and stay where they were placed.
 */
class JAWBorderLayout extends BorderLayout
{
	Component firstComponent, secondComponent;

	public void addLayoutComponent(String strConstraint, Component comp)
	{
		if ("1".equals(strConstraint))
			firstComponent = comp;
		else if ("2".equals(strConstraint))
			secondComponent = comp;
		else
			super.addLayoutComponent(strConstraint, comp);
	}

	public void removeLayoutComponent(Component comp)
	{
		if (comp == firstComponent)
			firstComponent = null;
		else if (comp == secondComponent)
			secondComponent = null;
		else
			super.removeLayoutComponent(comp);
	}

}
