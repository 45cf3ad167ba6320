/*
 * Backs a user search screen. The login state is captured once at construction. search stores the
 * text and queues a LoadItemsTask for this model on the shared scheduler, while the getters expose
 * the text, the results and any exception to the view.
 */
package com.lanladex.obfuscated;

import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.List;

public class FindFriendsModel extends RecoveryPage {

  boolean loggedIn;

  Exception exception;

  /**
   * @uml.property name="searchText"
   */
  private String searchText;

  /**
   * @uml.property name="results"
   */
  List results = new ArrayList();

  boolean searchByEmail;

  public FindFriendsModel() {
    try {
      // Read once here; a NotLoggedInModelException counts as logged out.
      loggedIn = ClientSession2.getLoggedInUser().getAccount().isLoggedIn();
    } catch (NotLoggedInModelException e) {
      loggedIn = false;
    }
    searchByEmail = false;
  }

  @Override
  public boolean isBackEnabled() {
    return false;
  }
  
  /**
   * Five columns, of which only 1 and 2 carry text. Column 2 stays blank until there are results,
   * then shows Email or Birthday depending on searchByEmail.
   */
  public String[] getColumnLabels() {
    String[] labels = new String[5];


    labels[0] = "";
    labels[1] = LocalizedMessages.getString("FindFriendsDialog.LanladexUsername");
    
    if (results.size() == 0) {
      labels[2] = "";
    } else if (searchByEmail) {
      labels[2] = LocalizedMessages.getString("FindFriendDialog.Email");
    } else {
      labels[2] = LocalizedMessages.getString("FindFriendsDialog.Birthday");;
    }
    labels[3] = "";
    labels[4] = "";
    return labels;
  }
  
  public void search(String searchText) {
    this.searchText = searchText;
    // Every search made here runs in non-email mode, so column 2 shows Birthday once results
    // arrive.
    this.searchByEmail = false;
    // The task is wrapped in a DeadlineTask with the values 0 and 5000.
    TaskScheduler.instance.enqueue(new DeadlineTask(0L, 5000L, new LoadItemsTask(this)));
  }

  /**
   * @return the searchText
   * @uml.property name="searchText"
   */
  public String getSearchText() {
    return searchText == null ? "" : searchText;
  }

  /**
   * @return the results
   * @uml.property name="results"
   */
  public List getResults() {
    return results;
  }

  /**
   * @return the exception, which may be null
   * @uml.property name="exception"
   */
  public Exception getException() {
    return exception;
  }

  public int getMaxResults() {
    return 200;
  }

}
