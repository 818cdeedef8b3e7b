component {
    this.name = "i24compClient";
    this.clientManagement = true;
    this.clientStorage = "cookie";
}
