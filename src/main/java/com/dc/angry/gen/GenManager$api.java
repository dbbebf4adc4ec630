/*
 * Declares service wiring with no implementations. getServiceDefines ties five interfaces to
 * string values, and getServiceProviders returns an empty array. A static initializer registers
 * fifty-two name-to-interface pairs with ExternalApiMapper when the class is initialised. Because
 * both methods are instance methods, those registrations have always run before either method can
 * be called.
 */
package com.dc.angry.gen;

import com.dc.angry.api.interfaces.ICompressHandler;
import com.dc.angry.api.service.external.IAccountService;
import com.dc.angry.api.service.external.IAdGDPRService;
import com.dc.angry.api.service.external.IAdManagerService;
import com.dc.angry.api.service.external.IAdService;
import com.dc.angry.api.service.external.IAppsFlyer;
import com.dc.angry.api.service.external.IAuthenticateService;
import com.dc.angry.api.service.external.IBigDataMonitorService;
import com.dc.angry.api.service.external.ICafe;
import com.dc.angry.api.service.external.IChannelService;
import com.dc.angry.api.service.external.ICloudStorageService;
import com.dc.angry.api.service.external.ICrashService;
import com.dc.angry.api.service.external.ICustomerService;
import com.dc.angry.api.service.external.IDCShareService;
import com.dc.angry.api.service.external.IDcMonitor;
import com.dc.angry.api.service.external.IDeepLinkService;
import com.dc.angry.api.service.external.IDevicePushService;
import com.dc.angry.api.service.external.IDeviceService;
import com.dc.angry.api.service.external.IEngineLogService;
import com.dc.angry.api.service.external.IEventService;
import com.dc.angry.api.service.external.IFirebase;
import com.dc.angry.api.service.external.IGameGatewayService;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.external.IGme;
import com.dc.angry.api.service.external.IInPut;
import com.dc.angry.api.service.external.ILocalPushService;
import com.dc.angry.api.service.external.ILoginService;
import com.dc.angry.api.service.external.IMsaMdidService;
import com.dc.angry.api.service.external.INetService;
import com.dc.angry.api.service.external.INetworkDiagnosisService;
import com.dc.angry.api.service.external.INotifyService;
import com.dc.angry.api.service.external.IObbService;
import com.dc.angry.api.service.external.IOppoExtraService;
import com.dc.angry.api.service.external.IPackageService;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.external.IPermissionManageService;
import com.dc.angry.api.service.external.IPlayFab;
import com.dc.angry.api.service.external.IProtocolService;
import com.dc.angry.api.service.external.IPushService;
import com.dc.angry.api.service.external.IRangersMonitor;
import com.dc.angry.api.service.external.IShareService;
import com.dc.angry.api.service.external.ISocialLoginService;
import com.dc.angry.api.service.external.ISplashService;
import com.dc.angry.api.service.external.ITrackingIO;
import com.dc.angry.api.service.external.ITranslateService;
import com.dc.angry.api.service.external.IUpdateService;
import com.dc.angry.api.service.external.IUtilityService;
import com.dc.angry.api.service.external.IVerificateService;
import com.dc.angry.api.service.external.IWebViewService;
import com.dc.angry.api.service.external.IYouMe;
import com.dc.angry.api.service.helper.IInvokerInterceptHelper;
import com.dc.angry.api.service.helper.ILoginHelper;
import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.api.service.internal.IDeleteAccountService;
import com.dc.angry.api.service.internal.ILogService;
import com.dc.angry.api.service.internal.IPluginService;
import com.dc.angry.api.service.internal.ISocialPayService;
import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.base.global.ExternalApiMapper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields, so every call works only from constants.
 */
public class GenManager$api implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        // A new HashMap is built per call, so callers may modify the result; because it is keyed
        // by Type, one interface can carry only one value.
        Map<Type, String> serviceMap = new HashMap<>();
        // The three helper interfaces share the "helper/" prefix, one value per helper.
        serviceMap.put(IInvokerInterceptHelper.class, "helper/invoker");
        serviceMap.put(ILoginHelper.class, "helper/login");
        serviceMap.put(IPayHelper.class, "helper/pay");
        serviceMap.put(IPluginService.class, "_");
        serviceMap.put(ICompressHandler.class, "net");
        return serviceMap;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Returns zero-length rather than null, so callers can iterate without a null check while
        // this class contributes no providers.
        return new IGenProvider[0];
    }

    static {
    // Each name is the interface's simple name without its leading I, e.g. "ShareService" for
    // IShareService and "Gme" for IGme; keeping that pattern for new entries keeps names
    // predictable.
    ExternalApiMapper.map("ShareService", IShareService.class);
    ExternalApiMapper.map("DCShareService", IDCShareService.class);
    ExternalApiMapper.map("TranslateService", ITranslateService.class);
    ExternalApiMapper.map("PermissionManageService", IPermissionManageService.class);
    ExternalApiMapper.map("EngineLogService", IEngineLogService.class);
    ExternalApiMapper.map("DevicePushService", IDevicePushService.class);
    ExternalApiMapper.map("AccountService", IAccountService.class);
    ExternalApiMapper.map("ObbService", IObbService.class);
    ExternalApiMapper.map("PushService", IPushService.class);
    ExternalApiMapper.map("Gme", IGme.class);
    ExternalApiMapper.map("AdManagerService", IAdManagerService.class);
    ExternalApiMapper.map("UtilityService", IUtilityService.class);
    ExternalApiMapper.map("AdService", IAdService.class);
    ExternalApiMapper.map("GatewayService", IGatewayService.class);
    ExternalApiMapper.map("WebViewService", IWebViewService.class);
    // ILogService comes from the internal package, not the external one, yet is registered like
    // the rest; ISocialPayService and IDeleteAccountService below are the other two such entries.
    ExternalApiMapper.map("LogService", ILogService.class);
    ExternalApiMapper.map("PlayFab", IPlayFab.class);
    ExternalApiMapper.map("RangersMonitor", IRangersMonitor.class);
    ExternalApiMapper.map("LoginService", ILoginService.class);
    ExternalApiMapper.map("UpdateService", IUpdateService.class);
    ExternalApiMapper.map("TrackingIO", ITrackingIO.class);
    ExternalApiMapper.map("DeviceService", IDeviceService.class);
    ExternalApiMapper.map("EventService", IEventService.class);
    ExternalApiMapper.map("YouMe", IYouMe.class);
    ExternalApiMapper.map("AuthenticateService", IAuthenticateService.class);
    ExternalApiMapper.map("NotifyService", INotifyService.class);
    ExternalApiMapper.map("NetworkDiagnosisService", INetworkDiagnosisService.class);
    ExternalApiMapper.map("SocialLoginService", ISocialLoginService.class);
    ExternalApiMapper.map("CustomerService", ICustomerService.class);
    ExternalApiMapper.map("ChannelService", IChannelService.class);
    // No name or interface repeats anywhere in this block.
    ExternalApiMapper.map("OppoExtraService", IOppoExtraService.class);
    ExternalApiMapper.map("VerificateService", IVerificateService.class);
    ExternalApiMapper.map("GameGatewayService", IGameGatewayService.class);
    ExternalApiMapper.map("CloudStorageService", ICloudStorageService.class);
    ExternalApiMapper.map("NetService", INetService.class);
    ExternalApiMapper.map("CrashService", ICrashService.class);
    ExternalApiMapper.map("Cafe", ICafe.class);
    ExternalApiMapper.map("Firebase", IFirebase.class);
    ExternalApiMapper.map("PackageService", IPackageService.class);
    ExternalApiMapper.map("MsaMdidService", IMsaMdidService.class);
    ExternalApiMapper.map("AppsFlyer", IAppsFlyer.class);
    // ISocialPayService, from the internal package, is mapped here, while IPluginService, also
    // internal, appears only in getServiceDefines.
    ExternalApiMapper.map("SocialPayService", ISocialPayService.class);
    ExternalApiMapper.map("InPut", IInPut.class);
    ExternalApiMapper.map("DcMonitor", IDcMonitor.class);
    ExternalApiMapper.map("PayService", IPayService.class);
    ExternalApiMapper.map("DeepLinkService", IDeepLinkService.class);
    ExternalApiMapper.map("LocalPushService", ILocalPushService.class);
    ExternalApiMapper.map("ProtocolService", IProtocolService.class);
    ExternalApiMapper.map("BigDataMonitorService", IBigDataMonitorService.class);
    ExternalApiMapper.map("SplashService", ISplashService.class);
    ExternalApiMapper.map("DeleteAccountService", IDeleteAccountService.class);
    // This is the last of the fifty-two pairs; an interface added here needs both an import and a
    // line in this block to be registered under a name.
    ExternalApiMapper.map("AdGDPRService", IAdGDPRService.class);
    }
}
