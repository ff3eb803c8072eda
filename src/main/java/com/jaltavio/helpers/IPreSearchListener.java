/*
 * Listener contract that receives a filter string once one has been created.
 */
package com.jaltavio.helpers;

import java.util.EventListener;

public interface IPreSearchListener extends EventListener
{
        public void filterCreated(String filter);
}
