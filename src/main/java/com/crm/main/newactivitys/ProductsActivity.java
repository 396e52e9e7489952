// Own class missing from the tree: the product list the CRM menu opens; it is the same screen as
// ProductsActivity1 (which DetailInfoActivity opens), so it only joins that class.
package com.crm.main.newactivitys;

/**
 * 产品页面（CRM 菜单入口，带 from_detail=product）
 */
public class ProductsActivity extends ProductsActivity1 {
}
