package norlelia.data;

/**
 * One trap the server already knows: a row of the tool's trap list, and the trap a
 * TrapModifyDialog edits. The ID is what the server takes as trap_id.
 */
public class TrapInfoData {
    private String ID;
    private String Name;
    private String OID;
    private String Enterprise;
    private String Description;

    /**
     * Values are kept as given, with no checks, and there are no setters, so a changed trap needs
     * a new object.
     */
    public TrapInfoData(String ID, String Name, String OID, String Enterprise, String Description) {
        this.ID = ID;
        this.Name = Name;
        this.OID = OID;
        this.Enterprise = Enterprise;
        this.Description = Description;
    }

    public String getID() {
        return this.ID;
    }

    public String getName() {
        return this.Name;
    }

    public String getOID() {
        return this.OID;
    }

    public String getEnterprise() {
        return this.Enterprise;
    }

    public String getDescription() {
        return this.Description;
    }
}
