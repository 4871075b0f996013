package bradelia.taobao.com.xservicekit.handler;

/**
 * 发出业务事件的宿主（例如一个Flutter页面），随Message一起保存
 */
public interface MessageHost {
}
