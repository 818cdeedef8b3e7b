component {
    this.name = "compClient";
    this.clientManagement = true;
    this.clientStorage = "cookie";
}
