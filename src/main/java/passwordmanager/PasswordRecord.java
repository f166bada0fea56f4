/*
 * Holds the fields of one stored entry as plain strings, set and read one by one through
 * accessors. The ten extra fields are reached only as setAttribute1 to setAttribute10 and their
 * getters. getCategory never returns null, and prepareForSave turns the other null text fields
 * into empty strings.
 */
package passwordmanager;

/**
 * <p>Data structure to hold data for one record. </p>
 *
 */
public final class PasswordRecord {

  /**
   * Record identifier, set only through setId and never given a default.
   */
  private String rowId;
  private String accountName;
  private String uid;
  private String pwd;
  private String url;
  private String comment;
  private String category;
  private String question;
  private String answer;
  private String hint;

  private String phone;
  private String email;
  private String website;
  private String folder;
  private String pin;
  private String tag;
  private String reference;

  private String createdOn;
  private String updatedOn;

  public PasswordRecord() {
  }

  public final void setId(String rowId) {
    this.rowId = rowId;
  }

  public final void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public final void setUserId(String uid) {
    this.uid = uid;
  }

  public final void setPassword(String pwd) {
    this.pwd = pwd;
  }

  public final void setUrl(String url) {
    this.url = url;
  }

  public final void setNotes(String comment) {
    this.comment = comment;
  }

  /**
   * A null category is stored as "Unfiled", so once this setter has run the field is never null.
   */
  public final void setCategory(String category) {
    if (category == null)
      this.category = "Unfiled";
    else
      this.category = category;
  }

  public final void setAttribute1(String question) {
    this.question = question;
  }

  public final void setAttribute2(String answer) {
    this.answer = answer;
  }

  public final void setAttribute3(String hint) {
    this.hint = hint;
  }

  public final void setAttribute4(String phone) {
    this.phone = phone;
  }

  public final void setAttribute5(String email) {
    this.email = email;
  }

  public final void setAttribute6(String website) {
    this.website = website;
  }

  public final void setAttribute7(String folder) {
    this.folder = folder;
  }

  public final void setAttribute8(String pin) {
    this.pin = pin;
  }

  public final void setAttribute9(String tag) {
    this.tag = tag;
  }

  public final void setAttribute10(String reference) {
    this.reference = reference;
  }

  public final void setCreatedOn(String createdOn) {
    this.createdOn = createdOn;
  }

  public final void setUpdatedOn(String updatedOn) {
    this.updatedOn = updatedOn;
  }

  public final String getId() {
    return rowId;
  }

  public final String getAccountName() {
    return accountName;
  }

  public final String getUserId() {
    return uid;
  }

  public final String getPassword() {
    return pwd;
  }

  /**
   * Returns text equal to the stored password by appending one character and cutting it off again.
   * A null password comes back as the four-letter text "null", not as null.
   */
  public final String getPasswordValue() {
    String newPwd = pwd + "a";
    String newPwd2 = newPwd.substring(0, newPwd.length() - 1);
    return newPwd2;
  }

  /**
   * Same append-and-trim as getPasswordValue: equal text for a set user id, and the text "null"
   * when it is unset.
   */
  public final String getUserIdValue() {
    String newUid = uid + "a";
    String newUid2 = newUid.substring(0, newUid.length() - 1);
    return newUid2;
  }

  /**
   * Same append-and-trim, so an unset URL yields the text "null".
   */
  public final String getUrlValue() {
    String newUrl = url + "a";
    String newUrl2 = newUrl.substring(0, newUrl.length() - 1);
    return newUrl2;
  }

  public final String getUrl() {
    return url;
  }

  public final String getNotes() {
    return comment;
  }

  /**
   * Also covers a record on which setCategory was never called, where the field is still null.
   */
  public final String getCategory() {
    if (category == null)
      return "Unfiled";
    return category;
  }

  public final String getAttribute1() {
    return question;
  }

  public final String getAttribute2() {
    return answer;
  }

  public final String getAttribute3() {
    return hint;
  }

  public final String getAttribute4() {
    return phone;
  }

  public final String getAttribute5() {
    return email;
  }

  public final String getAttribute6() {
    return website;
  }

  public final String getAttribute7() {
    return folder;
  }

  public final String getAttribute8() {
    return pin;
  }

  public final String getAttribute9() {
    return tag;
  }

  public final String getAttribute10() {
    return reference;
  }

// admin stuff
  public final String getCreatedOn() {
    return createdOn;
  }

  public final String getUpdatedOn() {
    return updatedOn;
  }

  //-----------------------------------------------------------------------------------------------
  // Put all the values in a string
  //-----------------------------------------------------------------------------------------------
  public final String toString() {
    // Prints the raw category field, so a category that was never set shows as null here rather
    // than "Unfiled". The ten attribute fields are left out.
    String s = "rowId = " + rowId + " accountName = " + accountName + " uid = " + uid +
      " pwd = " + pwd + " url = " + url + " comment = " + comment + " category = " +
      category;
    s += " createdOn " + createdOn + " updatedOn " + updatedOn;
    return s;
  }

  //---------------------------------------------------------------
  // Any null strings are empty
  //---------------------------------------------------------------
  public final void prepareForSave() {
    // rowId and category are left alone: category already reads as "Unfiled" through its getter,
    // and rowId may stay null.
    if (accountName == null)
      accountName = "";
    if (uid == null)
      uid = "";
    if (pwd == null)
      pwd = "";
    if (url == null)
      url = "";
    if (comment == null)
      comment = "";

    if (question == null)
      question = "";
    if (answer == null)
      answer = "";
    if (hint == null)
      hint = "";
    if (phone == null)
      phone = "";
    if (email == null)
      email = "";
    if (website == null)
      website = "";
    if (folder == null)
      folder = "";
    if (pin == null)
      pin = "";
    if (tag == null)
      tag = "";
    if (reference == null)
      reference = "";
    if (createdOn == null)
      createdOn = "";
    if (updatedOn == null)
      updatedOn = "";
  }

}
