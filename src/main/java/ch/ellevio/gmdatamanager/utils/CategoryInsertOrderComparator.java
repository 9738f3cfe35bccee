package ch.ellevio.gmdatamanager.utils;

import ch.ellevio.gmdatamanager.object.GMCategory;

import java.util.Comparator;

/**
 * Comparator who sort categories like that :
 * 			Cat A
 * 				Cat B
 * 				Cat C
 * 	Categories will be sorted as : CatA CatB CatC
 *
 */
public class CategoryInsertOrderComparator implements Comparator<GMCategory> {

	/**
	 * To compare, first, get the level of each.
	 * <li> If level of cat left equals level of cat right, then compare categories orders.
	 * <li> Else, compare levels
	 * 
	 * Goal is to sort Parent categories first, then children cat. 
	 */
	@Override
	public int compare(GMCategory lhs, GMCategory rhs) {
		int res = -1;
		int catOrderLevelLhs = getCategoryLevel(lhs);
		int catOrderLevelRhs = getCategoryLevel(rhs);
		
		// Depth decides first, so every root sorts before any child whatever its order: a root
		// with order 9 comes before a child with order 1.
		if(catOrderLevelLhs < catOrderLevelRhs)
		{
			res = -1;
		}
		else if(catOrderLevelLhs > catOrderLevelRhs)
		{
			res = 1;
		}
		else
		{
			// At the same depth, categories under different parents are mixed by order alone.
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
		} 

		return res;
	}

	/**
	 * Retrieve parent to parent to parent ... category's level.
	 * Main cat has level : 0
	 * First child category has level: 1
	 * So on ....
	 * 
	 * @param cat the category  to get order level
	 * 
	 * @return the category's level
	 */
	private int getCategoryLevel(GMCategory cat)
	{
		// Counts ancestors: a root gives 0 and a child of a root gives 1. The parent chain must
		// end in null or this loop never returns.
		GMCategory catP = cat.getParentCategory();
		int cpt = 0;
		while(catP != null)
		{
			cpt++;
			catP = catP.getParentCategory();
		}
		return cpt;
	}
}
