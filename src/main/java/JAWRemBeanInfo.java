/*
 * Inherits all of SimpleBeanInfo's defaults, adding no bean information of its own.
 */
import java.beans.SimpleBeanInfo;

class JAWRemBeanInfo extends SimpleBeanInfo
{
}
