/*
 * Registers the account route group with ARouter: ARouter calls loadInto on each root at start,
 * and loads the group class named here only when a route in that group is first used.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * The root ARouter's compiler generates for the account group, missing beside that group's Group
 * and Providers files: without it the group's routes are never found. */
public class ARouter$$Root$$account implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("account", ARouter$$Group$$account.class);
  }
}
