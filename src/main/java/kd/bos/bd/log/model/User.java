/*
 * Immutable snapshot of one user, filled by UserService from a loaded user object. All six values
 * are set once in the constructor, but only true name, number and username have getters; id, phone
 * and email cannot be read back.
 */
package kd.bos.bd.log.model;

/**
 * 日志操作人信息.
 *
 */
public class User
{
    private final Long id;

    private final String ftruename;

    private final String fnumber;

    private final String fphone;

    private final String femail;

    private final String fusername;

    public User(Long id, String ftruename, String fnumber, String fphone, String femail, String fusername) {
        this.id = id;
        this.ftruename = ftruename;
        this.fnumber = fnumber;
        this.fphone = fphone;
        this.femail = femail;
        this.fusername = fusername;
    }

    public String getFtruename() {
        return ftruename;
    }

    public String getFnumber() {
        return fnumber;
    }

    public String getFusername() {
        return fusername;
    }
}
