/*
 * Plain holder of the values a statement URL is built from. The four settable fields stay null
 * until their setters run.
 */
package unnamed;

/** What a statement URL was built with: statement type, version, language, branch id and script. */
public class PrivacyConfig {
    private String statementType;
    private String version;
    private String language;
    private String branchId;
    /**
     * Never reassigned in this class, so getScript always returns this initial value.
     */
    private String script = "";

    public String getStatementType() {
        return statementType;
    }

    public void setStatementType(String statementType) {
        this.statementType = statementType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getScript() {
        return script;
    }
}
