/*
 * Sorts GMBase items by ascending order value. Comparing the values instead of subtracting them
 * avoids int overflow; for example, orders 3 and 7 give -1.
 */
package ch.ellevio.gmdatamanager.utils;

import ch.ellevio.gmdatamanager.object.GMBase;

import java.util.Comparator;

/**
 * Comparator who sort items by ascending order.
 *
 */
public class OrderComparator implements Comparator<GMBase> 
{
	@Override
	public int compare(GMBase lhs, GMBase rhs) 
	{		
		int res = 1;
		
		if(lhs.getOrder() < rhs.getOrder())
		{
			res = -1;
		}
		else if(lhs.getOrder() > rhs.getOrder())
		{
			res = 1;
		}
		else
		{
			res = 0;
		} 

		return res;
	}
}
