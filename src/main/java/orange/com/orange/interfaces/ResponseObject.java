/*
 * Mutable result holder; the request task stores parsed lists in responseList.
 */
package orange.com.orange.interfaces;

import java.util.ArrayList;

public final class ResponseObject {

    public ArrayList responseList  = new ArrayList();
    public Object responseObj = null;
}
